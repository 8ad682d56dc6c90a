package com.lanrirex.saa.ui.identify

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import com.lanrirex.saa.R
import com.lanrirex.saa.freshAppWithPortal
import com.lanrirex.saa.calledBack
import com.lanrirex.saa.homePage
import com.lanrirex.saa.idleUntil
import com.lanrirex.saa.page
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSurfaceView
import portal.PortalServer

/** The page's plate reading: TakePicturesNewActivity with the camera on (the recogniser stand-in reads no plate). */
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

    @Test
    fun theEmptyPlateButtonAnswersThePage() {
        val (main, web) = homePage(portal.url() + "one/home")
        web.page().identifyLicensePlate("1")
        idleUntil("the plate screen") { shadowOf(main).peekNextStartedActivity() != null }
        val opened = shadowOf(main).nextStartedActivity
        val screen = Robolectric.buildActivity(TakePicturesNewActivity::class.java, opened).setup().get()
        val holder = (Shadow.extract(screen.findViewById<SurfaceView>(R.id.surfaceView)) as ShadowSurfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(0, 1080, 1920)
        assertTrue("the camera is on", screen.camera != null)

        screen.findViewById<View>(R.id.btnPhoto).performClick()
        assertEquals(1000, shadowOf(screen).resultCode)
        shadowOf(main).receiveResult(opened, 1000, shadowOf(screen).resultIntent)
        val js = web.calledBack("callByIdentifyLicensePlate")
        assertTrue(js, js.contains("\"licensePlate\":\"\""))
    }
}
