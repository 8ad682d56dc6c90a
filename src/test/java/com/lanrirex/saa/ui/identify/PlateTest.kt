/*
 * Tests the plate-reading screen TakePicturesNewActivity from two sides. One test opens it through
 * the page's identifyLicensePlate call and presses the photo button; the other feeds camera
 * preview frames and watches the flash button. plateScreen builds the screen and fires its surface
 * callbacks with a holder that returns a real Surface. frame fills one preview buffer with a
 * single brightness and passes it to the preview callback. start grants camera and image
 * permissions and adds a back camera, and stop removes that camera and shuts down the portal.
 */
package com.lanrirex.saa.ui.identify

import android.Manifest
import android.content.Intent
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.calledBack
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSurfaceView
import portal.PortalServer

/** The page's plate reading: TakePicturesNewActivity watches the camera's frames (the recogniser stand-in reads no plate). */
@RunWith(RobolectricTestRunner::class)
class PlateTest {
    private lateinit var portal: PortalServer

    @Before
    fun start() {
        portal = freshAppWithPortal()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @After
    fun stop() {
        portal.stop()
        ShadowCamera.clearCameraInfo()
    }

    /** The plate screen with its camera previewing on a surface of the phone's size. */
    private fun plateScreen(intent: Intent?): TakePicturesNewActivity {
        val screen = Robolectric.buildActivity(TakePicturesNewActivity::class.java, intent).setup().get()
        val fake = (Shadow.extract(screen.findViewById<SurfaceView>(R.id.surfaceView)) as ShadowSurfaceView).fakeSurfaceHolder
        // Every holder call goes to Robolectric's holder except getSurface, which returns a
        // Surface backed by a new SurfaceTexture so the screen has a surface to hand its camera.
        val holder = object : SurfaceHolder by fake {
            override fun getSurface() = Surface(SurfaceTexture(0))
        }
        // The callbacks are read from Robolectric's holder, which the screen registered with, but
        // they receive the wrapping holder.
        fake.callbacks.forEach { it.surfaceCreated(holder) }
        fake.callbacks.forEach { it.surfaceChanged(holder, 0, 1080, 1920) }
        return screen
    }

    /** The camera hands the screen one frame of even brightness. */
    private fun TakePicturesNewActivity.frame(luma: Int) {
        // The buffer follows the camera's previewSize as YUV 4:2:0, a luma plane plus two
        // quarter-size chroma planes: for 640 x 480 that is 640 * 480 * 3 / 2 = 460800 bytes.
        val size = camera.parameters.previewSize
        // Every byte, chroma included, gets the same value, so each luma sample equals the luma
        // given.
        Shadow.extract<ShadowCamera>(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2) { luma.toByte() })
    }

    @Test
    fun theEmptyPlateButtonAnswersThePage() {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().identifyLicensePlate("1")
        idleUntil("the plate screen") { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        val screen = plateScreen(opened)
        // No plate is read, so the photo button answers at once with result 1000, and no idling is
        // needed before reading it.
        screen.findViewById<View>(R.id.btnPhoto).performClick()
        assertEquals(1000, shadowOf(screen).resultCode)
        shadowOf(main).receiveResult(opened, 1000, shadowOf(screen).resultIntent)
        val js = web.calledBack("callByIdentifyLicensePlate")
        // The callback is JavaScript text, so the JSON object is cut from the first brace to the
        // last before parsing; the plate comes back as an empty string.
        val answer = JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1))
        assertEquals("", answer.getString("licensePlate"))
    }

    @Test
    fun theFlashButtonShowsAfterFourDarkFrames() {
        // The flash feature is declared before the screen is built, so the screen already sees it
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addSystemAvailableFeature(FeatureInfo().apply { name = PackageManager.FEATURE_CAMERA_FLASH })
        val screen = plateScreen(null)
        val flash = screen.findViewById<View>(R.id.layout_open_flash_light)
        fun frameLater(luma: Int) {
            // Each frame comes frameIntervalMs plus 10 ms after the previous one, so frames arrive
            // no faster than the screen's interval.
            Thread.sleep(screen.frameIntervalMs + 10L)
            screen.frame(luma)
        }
        frameLater(200)
        assertEquals("hidden in the light", View.GONE, flash.visibility)
        // Three frames at brightness 20 leave the button hidden and the fourth in a row shows it,
        // so a run of dark frames decides, not a single one.
        repeat(3) { frameLater(20) }
        assertEquals("three dark frames are not enough", View.GONE, flash.visibility)
        frameLater(20)
        assertEquals(View.VISIBLE, flash.visibility)
    }
}
