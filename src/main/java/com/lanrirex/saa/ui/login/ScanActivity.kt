/*
 * Runs a QR scanning screen with two decoders: a live camera view driven by a CaptureManager, and
 * a second view that decodes still images picked from the gallery. Camera permission is checked on
 * every start, and the capture is created once that permission is granted. Gallery access first
 * asks for a read permission that depends on the Android version, then opens the picker. A picked
 * image goes to ML Kit first and falls back to the second view's decoder when the bitmap can't be
 * loaded, ML Kit fails, or it finds nothing. Decoded text goes back to the caller as extra
 * "result" with result code 666, and then the screen closes.
 */
package com.lanrirex.saa.ui.login

import pub.devrel.easypermissions.AppSettingsDialog
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.mlkit.vision.common.InputImage
import com.gyf.immersionbar.ImmersionBar
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityScanBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util2.ActivityStack
import app.util2.UriPathResolver
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import bitmap.FrameDecoder

class ScanActivity : BaseActivity<ActivityScanBinding>(), pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks,
    pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks, DecoratedBarcodeView.TorchListener,
    QRCodeView.Delegate {

    /**
     * Filesystem path of the last picked image; only the fallback decoder uses it.
     */
    private var imagePath = ""
    /**
     * Bitmap of the last picked image; null means loading failed and the path-based fallback is
     * used instead.
     */
    private var decodedBitmap: Bitmap? = null

    // 用于初始化扫码组件
    private var savedInstanceState: Bundle? = null

    // 扫码组件
    private var captureManager: CaptureManager? = null

    override fun getViewBinding(): ActivityScanBinding {
        return ActivityScanBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Kept so that startCameraCapture, which runs later from onStart, can pass it to
        // initializeFromIntent.
        this.savedInstanceState = savedInstanceState

        ActivityStack.addActivity(this@ScanActivity)

        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .init()

        binding.tvTitle.text = resources.getString(R.string.key_qrcode_scan)
        binding.switchFlashlight.text = resources.getString(R.string.key_open_flashlight)

        //判断设备是否有闪光灯功能
        if(!hasFlashlight()) {
            binding.switchFlashlight.visibility = View.GONE
        }

        // 设置完拍照回调后，会调用 onScanQRCodeSuccess 或者 onScanQRCodeOpenCameraError
        binding.zxingview.setDelegate(this)
        // 监听闪光灯开关状态
        binding.zxingBarcodeScanner.setTorchListener(this)

        binding.switchFlashlight.setOnClickListener {
            // The button label doubles as the torch state, because onTorchOn and onTorchOff
            // rewrite it; the "open" text means the torch is off, so a click turns it on.
            if (binding.switchFlashlight.text.equals(getString(R.string.key_open_flashlight))) {
                binding.zxingBarcodeScanner.setTorchOn()
            } else {
                binding.zxingBarcodeScanner.setTorchOff()
            }
        }

        binding.scannerBack.setOnClickListener {
            finish()
        }

        binding.switchPhoto.setOnClickListener {
           initFilesPermission()
        }
    }

    /**
     * EasyPermissions calls this method again once request code 300 is granted, so a grant starts
     * the capture without extra code in onPermissionsGranted.
     */
    @AfterPermissionGranted(300)
    private fun initCameraPermission() {
        val perms = Manifest.permission.CAMERA
        if (EasyPermissions.hasPermissions(this, perms)) {
            startCameraCapture()
        } else {
            // The explanatory popup is shown before the system dialog and is closed by
            // dismissPermissionPop in the granted, denied and rationale-denied callbacks.
            showPermissionPop(binding.zxingBarcodeScanner, getString(R.string.kt_permission_tip_camera))
            EasyPermissions.requestPermissions(this, getString(R.string.kt_permission_tip_phone), 300, perms)
        }
    }

    @AfterPermissionGranted(301)
    private fun initFilesPermission() {
        // From Android 13 (TIRAMISU) on, images need READ_MEDIA_IMAGES; older versions use
        // READ_EXTERNAL_STORAGE. Both use request code 301, so the annotation reopens the picker
        // after either grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val perms = Manifest.permission.READ_MEDIA_IMAGES
            if (EasyPermissions.hasPermissions(this, perms)) {
                openImagePicker()
            } else {
                showPermissionPop(binding.clScan, getString(R.string.kt_permission_tip_phone))
                EasyPermissions.requestPermissions(this, getString(R.string.kt_permission_tip_phone), 301, perms)
            }
        } else {
            val perms2 = Manifest.permission.READ_EXTERNAL_STORAGE
            if (EasyPermissions.hasPermissions(this, perms2)) {
                openImagePicker()
            } else {
                showPermissionPop(binding.clScan, getString(R.string.kt_permission_tip_phone))
                EasyPermissions.requestPermissions(this, getString(R.string.kt_permission_tip_phone), 301, perms2)
            }
        }
    }

    // region 本地图片选择

    // 用于打开本地图库选择图片识别二维码
    fun openImagePicker() {
        val innerIntent = Intent()
        innerIntent.action = Intent.ACTION_PICK

        innerIntent.type = "image/*"
        // 666 is the request code that onActivityResult handles.
        startActivityForResult(innerIntent, 666)
    }

    // 本地图库选择图片后的回调，拿到图片地址后识别其中的二维码
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick arrives with null data and is dropped before any decoding.
        if (data == null) return

        when (requestCode) {
            666 -> {
                imagePath = UriPathResolver.getPathFromUri(this, data.data)
                decodedBitmap =  FrameDecoder.decodeBitmap(this, data.data)
                // When no bitmap can be loaded, ML Kit is skipped and the path-based decoder
                // reports through onScanQRCodeSuccess.
                if (decodedBitmap == null) {
                    binding.zxingview.decodeQRCode(imagePath)
                    return
                }

                // Rotation 0 tells ML Kit to read the bitmap as it is, without turning it.
                val image = InputImage.fromBitmap(decodedBitmap!!, 0)
                scan.CommandCodes.getClient()
                    .process(image)
                    .addOnFailureListener { e ->
                        KtLog.error("识别ML Kit Scanning Error: $e")
                        binding.zxingview.decodeQRCode(imagePath)
                    }
                    .addOnSuccessListener { barcodes ->
                        if (barcodes.size == 0) {
                            KtLog.error("识别ML addOnSuccessListener barcodes.size == 0")
                            binding.zxingview.decodeQRCode(imagePath)
                        } else {
                            runOnUiThread {
                                // setResult runs once per barcode, so when one image holds several
                                // codes the caller gets the last one's value.
                                for (barcode in barcodes) {
                                    val scanRes = barcode.rawValue
                                    KtLog.info("ML Kit图片识别结果>>>" +scanRes)
                                    val intent = Intent()
                                    intent.putExtra("result", scanRes)
                                    setResult(666, intent)
                                    finish()
                                }

                                ToastUtils.showShort(getString(R.string.str_scan) + AppUtils.getAppName() + getString(R.string.str_scan1),)
                            }
                        }
                    }
            }
        }
    }

    // endregion

    // region 开启松开的生命周期处理

    override fun onDestroy() {
        super.onDestroy()
        // captureManager stays null if camera permission was never granted, hence the safe call.
        captureManager?.onDestroy()
        binding.zxingview.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The barcode view gets the key first; only keys it doesn't consume reach the default
        // handling.
        return binding.zxingBarcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        captureManager?.onPause()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        KtLog.info("Permissions--->onPermissionsDenied-$requestCode")
        dismissPermissionPop()
        // A permanently denied permission can't be requested again, so the user is sent to the
        // system settings instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setTitle(getString(R.string.key_please_authorize))
                .setRationale(getString(R.string.key_tip_set))
                .setPositiveButton(getString(R.string.key_to_set))
                .build()
                .show()
        } else {
            // A plain camera denial asks again right away, so the prompt repeats until the user
            // grants it, denies it permanently or refuses the rationale. A storage denial only
            // shows a hint.
            if (requestCode == 300) {
                initCameraPermission()
            } else if (requestCode == 301) {
                ToastUtils.showShort(getString(R.string.key_tip_set))
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        KtLog.info("Permissions--->onPermissionsGranted-$requestCode")
        dismissPermissionPop()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which calls the granted or denied callbacks
        // and reruns the matching @AfterPermissionGranted method.
        pub.devrel.easypermissions.EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onRationaleAccepted(requestCode: Int) {}

    override fun onRationaleDenied(requestCode: Int) {
        KtLog.info("Permissions--->onRationaleDenied-$requestCode")
        dismissPermissionPop()
        Toast.makeText(this, getString(R.string.key_tip_set), Toast.LENGTH_SHORT).show()
        // Refusing the camera rationale closes the screen, since live scanning can't run. Refusing
        // storage leaves the user on the live scanner.
        if (requestCode == 300) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        captureManager?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.savedInstanceState = savedInstanceState
        captureManager?.onSaveInstanceState(outState)
    }

    override fun onScanQRCodeOpenCameraError() {
        KtLog.error("onScanQRCodeOpenCameraError finish~")
        finish()
    }

    override fun onScanQRCodeSuccess(result: String?) {
        KtLog.info("zxing识别结果："+result)
        // A null result keeps the screen open and shows the scan hint, so the user can try again.
        if (result != null) {
            val intent = Intent()
            intent.putExtra("result", result)
            // Uses the same result code and extra key as the ML Kit gallery path, so the caller
            // treats both alike.
            setResult(666, intent)
            finish()
        }else{
            ToastUtils.showShort(getString(R.string.str_scan) + AppUtils.getAppName() + getString(R.string.str_scan1),)
        }
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }


    /**
     * Runs on every return to the foreground, so a permission granted in settings takes effect
     * when the user comes back. The 100 ms delay moves the request to after this callback has
     * returned.
     */
    override fun onStart() {
        super.onStart()
        val perms = Manifest.permission.CAMERA
        if (EasyPermissions.hasPermissions(this, perms)) {
            startCameraCapture()
        } else {
            lifecycleScope.launch {
                delay(100L)
                initCameraPermission()
            }
        }
    }

    // 开启应用内扫码界面
    fun startCameraCapture() {
        // onStart may call this many times, so the previous manager is destroyed first and only
        // one capture stays active.
        captureManager?.onDestroy()
        captureManager = CaptureManager(this, binding.zxingBarcodeScanner)
        captureManager!!.initializeFromIntent(intent, savedInstanceState)
        captureManager!!.decode()
    }


    //检查设备是否有闪光灯功能
    fun hasFlashlight(): Boolean {
        // Answers for the device as a whole; the result only decides whether the flashlight switch
        // is shown.
        return applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
    }

    /**
     * Called by the barcode view; the switch's click handler depends on this label staying in step
     * with the torch.
     */
    override fun onTorchOff() {
        binding.switchFlashlight.text = getString(R.string.key_open_flashlight)
    }

    override fun onTorchOn() {
        binding.switchFlashlight.text = getString(R.string.key_close_flashlight)
    }



}
