/*
 * Tests the page's scan, photo and file-input requests, which go through other screens and come
 * back as JavaScript calls or file-chooser answers. Each test starts a fresh app pointed at the
 * local portal with camera and image permissions already granted. The test takes the intent the
 * app recorded as started, answers it with receiveResult, then waits for the WebView's callback or
 * the chooser's answer. qrPicture and png produce real image bytes, so the app decodes genuine PNG
 * data.
 */
package com.lanrirex.saa.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import com.lanrirex.saa.homePage
import com.lanrirex.saa.calledBack
import com.maning.mlkitscanner.scan.ScanPreviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import portal.PortalServer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** The page's scan, photo and file input, through the camera and album screens they open. */
@RunWith(RobolectricTestRunner::class)
class PageCameraTest {
    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
        // Granting both permissions up front keeps permission prompts out of these flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    }

    @After
    fun stop() = portal.stop()

    /**
     * PNG is lossless, so the quality argument of 100 does not change the bytes.
     */
    private fun png(bitmap: Bitmap) = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    private fun qrPicture(text: String): File {
        // Each of the 300 by 300 matrix cells becomes one pixel, black where the cell is set and
        // white elsewhere.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) picture.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // The file name is fixed, so each call overwrites the previous picture in the cache
        // folder.
        return File(RuntimeEnvironment.getApplication().cacheDir, "code.png").apply { writeBytes(png(picture)) }
    }

    @Test
    fun aCodeScannedFromTheAlbumOnTheScanPageReachesThePage() {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().scan()
        // The scan page may be started on a later loop turn, so the test waits until some start is
        // recorded before taking it.
        idleUntil("the scan page") { shadowOf(main).peekNextStartedActivity() != null }
        // The scan page is built from the very intent the app started, so it gets the extras the
        // app passed.
        val scanPage = Robolectric.buildActivity(ScanPreviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(main.getString(R.string.app_scan_title), scanPage.findViewById<TextView>(R.id.tvTitle).text.toString())

        // switchPhoto opens the album; answering it with a file Uri of a QR encoding "SN-0042"
        // must bring that text back unchanged in callByScan and finish the scan page.
        scanPage.findViewById<View>(R.id.switchPhoto).performClick()
        val album = shadowOf(scanPage).nextStartedActivity
        shadowOf(scanPage).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(qrPicture("SN-0042"))))
        assertEquals("javascript:callByScan('SN-0042')", web.calledBack("callByScan"))
        assertTrue(scanPage.isFinishing)
    }

    @Test
    fun aPhotoTakenForThePageReachesItAsBase64() {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().takePhotos()
        idleUntil("the camera") { shadowOf(main).peekNextStartedActivity() != null }
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The app reads the photo back from the EXTRA_OUTPUT Uri, so PNG bytes are registered for
        // that Uri and the result carries no data intent.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        shadowOf(main.contentResolver).registerInputStream(output, ByteArrayInputStream(png(photo)))
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null)
        val js = web.calledBack("callByTakePhotos")
        // Passing js as the message shows the whole evaluated call when the check fails.
        assertTrue(js, js.contains("imgBase64"))
    }

    @Test
    fun thePagesFileInputOffersAlbumCameraOrCancel() {
        val (main, web) = homePage(portal.url() + "one/home")
        // picked starts as an empty array, not null, so each assertNull can only pass if the
        // callback was called with null.
        var picked: Array<Uri>? = arrayOf()
        val callback = ValueCallback<Array<Uri>?> { picked = it }
        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("相册", popup.contentView.findViewById<TextView>(R.id.tvPickPhone).text.toString())
        assertEquals("相机", popup.contentView.findViewById<TextView>(R.id.tvPickZone).text.toString())
        // Cancel answers the chooser with null.
        popup.contentView.findViewById<View>(R.id.tvCancel).performClick()
        assertNull(picked)
        // closed with Back or a touch outside, it answers as Cancel does
        picked = arrayOf()
        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null)
        // Dismissing the popup directly, without any button, must still answer with null.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        assertNull(picked)

        shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvPickPhone).performClick()
        idleUntil("the album") { shadowOf(main).peekNextStartedActivity() != null }
        val album = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, album.action)
        // The wait ends only when the chooser received a one-element array holding this same
        // content Uri.
        val file = Uri.parse("content://media/external/images/media/7")
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, Intent().setData(file))
        idleUntil("the picked file") { picked?.toList() == listOf(file) }
    }
}
