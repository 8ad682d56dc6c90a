/*
 * Drives the home page's bridge against a LabelPrinterDevice registered under JcPrinterTest.MAC in
 * PrinterSocketShadow.DEVICES. connectedPrinter enables the Bluetooth adapter, names the remote
 * device and has JcPrintUtil open it before the page makes any call. Each test then reads the
 * JavaScript the app last evaluated on the WebView to learn what the page was told. tearDown
 * closes the printer and forgets the devices, so every test starts with none connected.
 */
package com.lanrirex.saa.ui.print.b3s

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.webkit.WebView
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import com.lanrirex.saa.ui.print.BluetoothActivity
import com.lanrirex.saa.ui.print.BluetoothUtils
import com.melbebex.www.jcprintersdk.PhoneClockShadow
import com.melbebex.www.jcprintersdk.PrinterSocketShadow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import printerdevice.LabelPrinterDevice

/** The page's printerData: the label goes to the printer and the page is told how it went. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrinterSocketShadow::class, PhoneClockShadow::class])
class PrintFromPageTest {

    @After
    fun tearDown() {
        JcPrintUtil.close()
        PrinterSocketShadow.DEVICES.clear()
    }

    private fun printFromThePage(web: WebView): String {
        // The base64 PNG of JcPrinterTest's label goes in wrapped in double quotes, the form the
        // bridge is called with here.
        web.page().printerData("\"" + JcPrinterTest.base64Png(JcPrinterTest.label()) + "\"")
        // Waits for printerCompete, the callback that both the success test and the error test
        // expect.
        idleUntil("the page to be told") { shadowOf(web).lastEvaluatedJavascript?.contains("printerCompete") == true }
        return shadowOf(web).lastEvaluatedJavascript
    }

    private fun connectedPrinter(): LabelPrinterDevice {
        val device = LabelPrinterDevice(512)
        device.protocolType = 2
        PrinterSocketShadow.DEVICES[JcPrinterTest.MAC] = device
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter.getRemoteDevice(JcPrinterTest.MAC)).setName("B3S-P123456789")
        BluetoothUtils.getInstance().init(Robolectric.buildActivity(Activity::class.java).setup().get())
        // openPrinter returns 0 once connected; every caller relies on the printer being open
        // after this.
        assertEquals(0, JcPrintUtil.openPrinter(JcPrinterTest.MAC))
        return device
    }

    @Test
    fun thePrinterScreenOpensAndThePageIsToldThePrintersName() {
        connectedPrinter()
        val (main, web) = homePage("http://127.0.0.1/one/home")
        val page = web.page()
        page.getPrinterName()
        idleUntil("the name") { shadowOf(web).lastEvaluatedJavascript == "javascript:setPrinterName('B3S-P123456789')" }

        page.printerSettingView()
        idleUntil("the printer screen") { shadowOf(main).peekNextStartedActivity() != null }
        val screen = shadowOf(main).nextStartedActivity
        assertEquals(BluetoothActivity::class.java.name, screen.component!!.className)
        // Overwrites the last evaluated script, so the wait below succeeds only if setPrinterName
        // is called again after the printer screen returns.
        web.evaluateJavascript("javascript:void(0)", null)
        // A RESULT_OK result from the printer screen is what this test expects to make the app
        // tell the page the name again.
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, android.content.Intent())
        idleUntil("the name again") { shadowOf(web).lastEvaluatedJavascript == "javascript:setPrinterName('B3S-P123456789')" }
    }

    @Test
    fun theLabelIsPrintedAndThePageToldItsDone() {
        val device = connectedPrinter()
        val (_, web) = homePage("http://127.0.0.1/one/home")
        assertEquals("javascript:printerCompete('')", printFromThePage(web))
        // One label sent from the page reaches the device as exactly one page.
        assertEquals(1, device.pages.size)
    }

    @Test
    fun withNoPrinterConnectedThePageIsToldOfTheError() {
        val (_, web) = homePage("http://127.0.0.1/one/home")
        // With nothing in DEVICES and nothing opened, the callback carries 'errorinfo' instead of
        // an empty string.
        assertEquals("javascript:printerCompete('errorinfo')", printFromThePage(web))
    }
}
