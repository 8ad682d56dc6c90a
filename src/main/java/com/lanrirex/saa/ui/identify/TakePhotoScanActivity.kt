/*
 * Lets the user photograph a code with the back camera and returns the picture to the caller,
 * checking first whether it holds the expected barcode value. initView reads that value from the
 * launching intent and registers surface callbacks. surfaceCreated opens the camera, and
 * surfaceChanged configures it and starts the preview. The photo button shows a loading dialog and
 * takes a JPEG. onPictureTaken sends a scaled copy to the scanner from CommandCodes, and the
 * result is handled on the UI thread. The camera and isPreviewing fields are shared by the
 * callbacks and reset when the surface is destroyed.
 */
package com.lanrirex.saa.ui.identify

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.os.PersistableBundle
import android.view.SurfaceHolder
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.gyf.immersionbar.ImmersionBar
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityTakePhotoScanBinding
import com.lanrirex.saa.model.ScanIdentifyBean

import scan.CommandCodes

import app.util2.BitmapUtils
import app.util2.CameraSizeUtils

import widget.CommonDialog

class TakePhotoScanActivity : BaseActivity<ActivityTakePhotoScanBinding>() {

    /**
     * Starts at 0. surfaceCreated overwrites it with the last back-facing camera index it finds,
     * so it stays 0 when no back camera is reported.
     */
    private var cameraId = 0
    private lateinit var surfaceHolder: SurfaceHolder
    private var camera: Camera? = null
    /**
     * Set once surfaceChanged has configured and started the preview. It stops surfaceCreated from
     * reopening the camera and surfaceChanged from configuring it again. surfaceDestroyed clears
     * it.
     */
    private var isPreviewing = false
    /**
     * Expected barcode value, compared with each scanned rawValue. It is filled from the KEY_ID
     * extra that createIntent puts on the intent.
     */
    private var targetCode = ""

    override fun getViewBinding(): ActivityTakePhotoScanBinding =
        ActivityTakePhotoScanBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarColor(R.color.blue_color).statusBarDarkFont(false).fitsSystemWindows(true).init()
        try {
            // If the extra is absent, targetCode keeps its initial value.
            intent.getStringExtra(KEY_ID)?.let {
                targetCode = it
            }
        } catch (ex: Exception) {
        }
        // The camera is opened only from the surface callbacks registered here, so takePhoto works
        // only after surfaceCreated has run.
        setupSurface()

        binding.apply {
            imgBack.setOnClickListener { onBackClicked(it) }

            btnPhoto.setOnClickListener { onPhotoClicked(it) }
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * takePhoto dereferences camera with !!, so this click handler relies on the camera having
     * been opened.
     */
    private fun onPhotoClicked(v: View) {
        showLoadingDialog()
        takePhoto()
    }

    // No action is needed on the shutter event
    private fun onShutter() {}

    /**
     * JPEG callback from takePicture. The camera stops its preview after a capture, so the preview
     * is restarted first, which lets the user retake the photo after a failed scan. The scanner
     * gets an unrotated copy scaled to width 400 with rotation 0. The bitmap kept for the result
     * is rotated 90 degrees first, to match setDisplayOrientation(90), and then scaled to width
     * 400.
     */
    private fun onPictureTaken(bytes: ByteArray?, camera: Camera) {
            bytes?.let {
                try {
                    camera.startPreview()
                    BitmapFactory.decodeByteArray(it, 0, it.size)?.let { pic ->
                        KtLog.info("图片宽高>>>${pic.width},${pic.height}")
                        val inputImage = InputImage.fromBitmap(BitmapUtils.scaleToWidth(pic, 400), 0)
                        val barcodeScanner = CommandCodes.getClient()
                        val bitmap = BitmapUtils.scaleToWidth(BitmapUtils.rotateBitmap(90, pic), 400)
                        KtLog.info("图片压缩后宽高>>>${bitmap.width},${bitmap.height}")
                        // Scanning is asynchronous, and the loading dialog stays up until a result
                        // arrives or the scan fails.
                        barcodeScanner.process(inputImage).addOnSuccessListener { barcodeList ->
                            postScanResult(bitmap, barcodeList)
                        }.addOnFailureListener { e ->
                            onScanFailure(e)
                        }
                    }
                } catch (ex: Exception) {
                    // A failure in decoding, scaling or starting the scan is only logged here.
                    KtLog.error("takePhoto Exception>>>>:$ex")
                }
            }
    }

    /**
     * Moves the handling to the UI thread because it shows dialogs, sets the activity result and
     * may finish the activity.
     */
    private fun postScanResult(pic: Bitmap, barcodeList: List<Barcode>) {
        this@TakePhotoScanActivity.runOnUiThread {
            handleScanResult(barcodeList, pic)
        }
    }

    /**
     * There are three outcomes. No barcodes offers to return the photo alone. A barcode matching
     * targetCode returns the photo with that value. Any other barcodes show the retry dialog.
     */
    private fun handleScanResult(barcodeList: List<Barcode>, pic: Bitmap) {
        dismissLoadingDialog()
        if (barcodeList.size == 0) {
            KtLog.error("图片识别结果>>>null")
            (object : CommonDialog.Builder(this@TakePhotoScanActivity) {})
                .setMessage(getString(R.string.no_aiming_identified))
                .setPositiveButton(getString(R.string.ok)) { dialog, which -> returnPhotoOnly(pic, dialog, which) }
                .setTitleVisibility(View.GONE)
                .create().show()
        } else {
            // Becomes true if any of the barcodes matches, so duplicate codes or extra
            // non-matching codes do not prevent the return.
            var canReturn = false
            barcodeList.forEach {
                val barCode = it.rawValue
                KtLog.info("图片识别结果>>>$barCode")
                if (targetCode == barCode)
                    canReturn = true
            }
            if (canReturn) {
                val base64 = BitmapUtils.bitmapToBase64(pic)
                val scanIdentifyBean = ScanIdentifyBean().apply {
                    this.base64 = base64
                    this.text = targetCode
                }
                // The caller receives the bean as JSON under the "dataToJson" extra with result
                // code 4, the same code returnPhotoOnly uses. Only this path sets text.
                val dataToJson = Gson().toJson(scanIdentifyBean)
                val data = Intent()
                data.putExtra("dataToJson", dataToJson)
                setResult(4, data)
                finish()
            } else {
                showNoCodeInAiming()
            }
        }
    }

    /**
     * Positive button of the dialog shown when no barcode was found. It returns the base64 photo
     * without a text value, then finishes the activity.
     */
    private fun returnPhotoOnly(pic: Bitmap, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val base64 = BitmapUtils.bitmapToBase64(pic)
        val scanIdentifyBean = ScanIdentifyBean().apply {
            this.base64 = base64
        }
        val dataToJson = Gson().toJson(scanIdentifyBean)
        val data = Intent()
        data.putExtra("dataToJson", dataToJson)
        setResult(4, data)
        finish()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * A scanner error is treated like a mismatch. The user stays on the screen and can take
     * another photo, because onPictureTaken already restarted the preview.
     */
    private fun onScanFailure(e: Exception) {
        KtLog.error("takePhoto scanner Exception>>>>$e")
        this@TakePhotoScanActivity.runOnUiThread {
            dismissLoadingDialog()
            showNoCodeInAiming()
        }
    }

    /**
     * The dialog only dismisses itself and the activity stays open, unlike the dialog for no
     * barcode found.
     */
    private fun showNoCodeInAiming() {
        (object : CommonDialog.Builder(this@TakePhotoScanActivity) {})
            .setMessage(getString(R.string.no_qrcode_in_aiming))
            .setPositiveButton(getString(R.string.ok)) { dialog, which -> dismissDialog(dialog, which) }
            .setNegativeVisibility(View.GONE)
            .setTitleVisibility(View.GONE)
            .create().show()
    }

    /**
     * Android calls surfaceCreated, then surfaceChanged (possibly more than once), then
     * surfaceDestroyed. The camera's lifetime is tied to that sequence.
     */
    private fun setupSurface() {
        binding.apply {
            surfaceHolder = cameraSurfaceView.holder
            surfaceHolder.setKeepScreenOn(true)
            surfaceHolder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                    // Make sure we have a surface in the holder before proceeding
                    if (holder.surface == null) {
                        return
                    }
                    // Configuration happens only on the first change after the camera opens. If
                    // the camera failed to open, or the preview is already running, the activity
                    // finishes instead.
                    if (camera != null && !isPreviewing) {
                        // Stop preview before making changes
                        camera!!.stopPreview()

                        // Called while the preview is stopped, since camera parameters such as
                        // preview size are applied in configureCamera before startPreview.
                        configureCamera(width, height)

                        // Restart preview
                        if (camera != null) {
                            camera!!.startPreview()
                        }
                        isPreviewing = true
                    }else{
                        finish()
                    }
                }

                override fun surfaceCreated(holder: SurfaceHolder) {
                    try {
                        val numCameras: Int = Camera.getNumberOfCameras()
                        val cameraInfo = Camera.CameraInfo()
                        // The loop does not break, so with several back cameras the highest index
                        // wins.
                        for (i in 0 until numCameras) {
                            Camera.getCameraInfo(i, cameraInfo)
                            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                cameraId = i
                            }
                        }
                        // The Surface has been created, acquire the camera and tell it where
                        // to draw.
                        if (!isPreviewing) {
                            // Camera.open can throw, for example without camera permission. The
                            // catch below then leaves camera null, and surfaceChanged finishes the
                            // activity.
                            camera = Camera.open(cameraId)
                            camera!!.setPreviewDisplay(holder)
                        }
                    } catch (ex: Exception) {
                        KtLog.error("无拍摄权限:$ex")
                    }
                }

                // Clears the callbacks and releases the camera, so surfaceCreated can open it
                // again when the surface returns.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    // Surface will be destroyed when we return, so stop the preview.
                    if (camera != null) {
                        camera!!.setOneShotPreviewCallback(null)
                        camera!!.setPreviewCallback(null)
                        camera!!.stopPreview()
                        camera!!.release()
                        camera = null
                        isPreviewing = false
                    }
                }
            })
        }
    }

    /**
     * Requires a non-null camera. It picks picture and preview sizes closest to the surface's
     * width and height, and keeps the camera defaults when findClosestSize returns null.
     */
    private fun configureCamera(width: Int, height: Int) {
        // 配置 camera 参数
        val parameters = camera!!.getParameters()
        // 连续对焦
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
        }

        val cameraResolutionManager = CameraSizeUtils.findClosestSize(
                true,
                parameters.supportedPictureSizes,
                width,
                height
        )
        if (cameraResolutionManager != null) {
            parameters.setPictureSize(cameraResolutionManager.width, cameraResolutionManager.height)
        }
        // 计算适合 camera 的最佳预览尺寸
        val bestPreviewSize = CameraSizeUtils.findClosestSize(
                true,
                parameters.getSupportedPreviewSizes(),
                width,
                height
        )
        if (bestPreviewSize != null) {
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height)
        }
        // Resizes the preview view to the dimensions surfaceChanged reported.
        binding.cameraSurfaceView.layoutParams = ConstraintLayout.LayoutParams(width, height)
        parameters.setJpegQuality(80)
        camera!!.cancelAutoFocus()
        // Rotates only the on-screen preview. The JPEG bytes are not rotated, which is why
        // onPictureTaken rotates the bitmap by 90 itself.
        camera!!.setDisplayOrientation(90)
        camera!!.setParameters(parameters)
    }

    private fun takePhoto() {
        // Passing null for the raw callback means only the shutter and JPEG callbacks are
        // registered.
        camera!!.takePicture(
            Camera.ShutterCallback { onShutter() },
            null,
            Camera.PictureCallback { bytes, camera -> onPictureTaken(bytes, camera) }
        )
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Empties the bundle that super just filled, so this save path carries no state.
        outState?.clear()
    }

    companion object {
        const val KEY_ID = "id"
        /**
         * The id passed here becomes targetCode in the launched activity.
         */
        fun createIntent(context: Context, id: String): Intent {
            return Intent(context, TakePhotoScanActivity::class.java)
                .putExtra(KEY_ID, id)
        }
    }
}
