/*
 * Prints one base64 bitmap as a label: startPrint sets the density and starts a job, and when the
 * buffer-free callback arrives it decodes the image, draws it on a board sized to it and commits
 * the generated JSON with a parameter string. PrinterHelper is a singleton object whose width and
 * currentLineY are written by printImage and read by getInfo, so printImage must run before
 * getInfo for the same image.
 */
package com.lanrirex.saa.ui.print.b3s

import com.lanrirex.android.apphelper.log.KtLog
import app.util2.Base64Helper

class JcPrinter {

    /**
     * 开始打印
     *
     * @param data Bitmap图片base64数据
     */
    fun startPrint(data: String) {
        PrinterHelper.init()
        val jcPrintUtil = JcPrintUtil.getInstance()
        jcPrintUtil.b3sStartPrintJob(object : JcSinglePagePrintCallback {
            override fun onBufferFree(p0: Int, p1: Int) {
                // Drawing happens only while the first argument is at most 1; later calls return
                // without committing anything.
                if (p0 > 1) return
                val bitmap = Base64Helper.base64ToBitmap(data)
                // Pixel sizes are divided by 8, matching printMultiple 8 in getInfo; a 400 by 240
                // bitmap gives a 50 by 30 board.
                val pxWidth = bitmap.width / 8f
                val pxHeight = bitmap.height / 8f
                KtLog.info("图片宽>>>$pxWidth,高>>>>>$pxHeight")
                PrinterHelper.printImage(pxWidth, pxHeight, data)
                val printData = PrinterHelper.generatePrintData(pxHeight)
                JcPrintUtil.getInstance()
                    .commitData(listOf(printData), listOf(PrinterHelper.getInfo()))
            }
        })
    }

    /**
     * 打印辅助类获取打印数据等
     */
    object PrinterHelper {
        private val orientation: Int = 0
        var width: Float = 55f
        var currentLineY = 0f
        fun printImage(width: Float, height: Float, imageData: String) {
            this.width = width
            currentLineY = height
            JcPrintUtil.getInstance().initDrawingBoard(width, height, 0, "")
            JcPrintUtil.getInstance().drawLabelImage(
                imageData,
                0f,
                0f,
                width,
                height,
                0,
                1,
                127f
            )
        }

        fun generatePrintData(height: Float): String {
            val data = JcPrintUtil.getInstance().generateLabelJson()
            // Kotlin's String constructor decodes the generated bytes as UTF-8; currentLineY is
            // set again to the given height.
            val base64String = String(data)
            currentLineY = height
            return base64String
        }

        fun init() {
            JcPrintUtil.getInstance().setPrintDensity(1)
        }

        /**
         * Builds the parameter JSON by hand, taking width and height from the most recent
         * printImage call.
         */
        fun getInfo(): String {
            //标签打印信息参数
            return "{" +
                    "  \"printerImageProcessingInfo\": {" +
                    "    \"orientation\":" + orientation + "," +  //标签打印方向
                    "   \"margin\": [" +
                    "      0," +
                    "      0," +
                    "      0," +
                    "      0" +
                    "    ]," +
                    "    \"printQuantity\": 1," +
                    "    \"horizontalOffset\": 0," +
                    "    \"verticalOffset\": 0," +
                    "    \"width\":" + width + "," +   //标签宽度
                    "   \"height\":" + currentLineY + "," +  //标签高度
                    "\"printMultiple\":8," +   //作为一个倍数，用于将尺寸或坐标乘以打印机支持的分辨率值
                    "  \"epc\": \"\"" +  //epc值
                    "  }" +
                    "}"
        }
    }

}
