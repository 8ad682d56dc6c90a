/*
 * Checks the photo-and-code flow: the page asks for a code through the bridge, the app opens
 * TakePhotoScanActivity, and a press of the photo button takes a picture whose bytes the test
 * chose. CameraSeeing replaces Robolectric's camera so that takePicture hands back the JPEG in its
 * shared picture field, which seen fills with a QR code drawn on white or with plain white. check
 * opens the screen and fires its surface callbacks before any photo is taken. start installs
 * barcode providers, grants camera and image permissions and adds one back camera, and stop
 * removes that camera again. A match finishes with result 4 and a page callback, and a mismatch or
 * no code shows a dialog.
 */
package com.lanrirex.saa.ui.identify

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.barcode.BarcodeScannerTest
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.calledBack
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import com.lanrirex.saa.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSurfaceView
import portal.PortalServer
import java.io.ByteArrayOutputStream

/** The page's photo-and-code check: TakePhotoScanActivity takes the picture the camera sees. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhotoCodeCheckTest.CameraSeeing::class])
class PhotoCodeCheckTest {

    /** Robolectric's camera, taking the picture the test puts in front of it. */
    @Implements(Camera::class)
    class CameraSeeing : ShadowCamera() {
        /**
         * Robolectric injects the Camera this shadow belongs to, so the JPEG callback receives the
         * same object the screen opened.
         */
        @RealObject
        private lateinit var camera: Camera

        companion object {
            /**
             * Shared by every instance and test; seen must set it before each photo press, or the
             * earlier picture (an empty array at first) is handed back.
             */
            var picture = ByteArray(0)
        }

        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            shutter?.onShutter()
            jpeg?.onPictureTaken(picture, camera)
        }
    }

    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
        BarcodeScannerTest().installProviders()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @After
    fun stop() {
        portal.stop()
        ShadowCamera.clearCameraInfo()
    }

    private fun seen(code: String?) {
        // A 400 x 400 white picture with the 300 x 300 code drawn at offset 50, which leaves a
        // white border of 50 dots on every side.
        val picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        if (code != null) {
            val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300)
            // Only dark modules are painted, because the bitmap is already white and light cells
            // need no write.
            for (x in 0 until 300) for (y in 0 until 300) if (matrix[x, y]) picture.setPixel(x + 50, y + 50, Color.BLACK)
        }
        // Encoded as JPEG at quality 95, the format the jpeg picture callback delivers.
        CameraSeeing.picture = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }

    /**
     * Kept from check so that a test can route the screen's result back to the main activity
     * against the same request intent.
     */
    private lateinit var opened: android.content.Intent

    /** The check screen the page opens for this code, with its camera showing on the surface. */
    private fun check(code: String): Triple<MainActivity, WebView, TakePhotoScanActivity> {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().takePhotoIdentify(code)
        idleUntil("the check screen") { shadowOf(main).peekNextStartedActivity() != null }
        opened = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(TakePhotoScanActivity::class.java, opened).setup().get()
        val surface = screen.findViewById<SurfaceView>(R.id.cameraSurfaceView)
        // The screen's surface is Robolectric's SurfaceView, whose holder is reached through its
        // shadow so its callbacks can be fired by hand.
        val holder = (org.robolectric.shadow.api.Shadow.extract(surface) as ShadowSurfaceView).fakeSurfaceHolder
        // created is fired before changed, the order a surface goes through; 1080 x 1920 is the
        // size reported to the screen.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(0, 1080, 1920)
        return Triple(main, web, screen)
    }

    @Test
    fun aPhotoWithTheAskedCodeGoesBackToThePage() {
        val (main, web, screen) = check("SN-7")
        seen("SN-7")
        screen.findViewById<View>(R.id.btnPhoto).performClick()
        idleUntil("the checked photo") { screen.isFinishing }
        // Result code 4 marks an accepted photo; the main activity is then handed that result by
        // hand through receiveResult.
        assertEquals(4, shadowOf(screen).resultCode)
        shadowOf(main).receiveResult(opened, 4, shadowOf(screen).resultIntent)
        // The page's callByTakePhotoIdentify callback must carry the code that was asked for.
        assertTrue(web.calledBack("callByTakePhotoIdentify").contains("SN-7"))
    }

    @Test
    fun aPhotoWithAnotherCodeOrNoneIsQuestioned() {
        val (_, _, screen) = check("SN-7")
        seen("SN-8")
        screen.findViewById<View>(R.id.btnPhoto).performClick()
        // A different code gives the no_qrcode_in_aiming message; the poll waits on the dialog
        // text because checking the photo finishes after the click returns.
        idleUntil("the wrong-code dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() == screen.getString(R.string.no_qrcode_in_aiming)
        }
        // The second photo holds no code at all and must give the no_aiming_identified message
        // instead.
        ShadowDialog.getLatestDialog().dismiss()
        seen(null)
        screen.findViewById<View>(R.id.btnPhoto).performClick()
        idleUntil("the no-code dialog") {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvMessage)?.text?.toString() == screen.getString(R.string.no_aiming_identified)
        }
    }
}
