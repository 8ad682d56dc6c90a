/*
 * Starts a label print of one copy with density 3 and speed 3, reporting back through the given
 * callback.
 */
package com.lanrirex.saa.ui.print.b3s

import com.melbebex.www.jcprintersdk.callback.PrintCallback
import app.printer.LabelPrinter

fun LabelPrinter.b3sStartPrintJob(callback: PrintCallback) {
    val printCount = 1
    val density = 3
    val speed = 3
    printLabel(
        density,
        speed,
        printCount,
        callback
    )
}
