/*
 * Lets the user find and connect a Bluetooth printer whose name starts with PRINTER_MARK, swapping
 * one scene root between searching, device list, not found, no permission and connected layouts.
 * initView defers getPermission until after layout. Once the permissions are held,
 * initBluetoothDevice registers BtBroadcastReceiver and then either shows the connected scene for
 * a printer that already reports ready or starts discovery. From then on the receiver drives the
 * screen: discovery events fill btDeviceList and its adapter, a tap calls connectDevice, and bond
 * or adapter changes trigger JcPrintUtil.openPrinter on executorService, whose results come back
 * through runOnUiThread. onDestroy cancels discovery, unregisters the receiver and stops the
 * executor.
 */
package com.lanrirex.saa.ui.print

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Scene
import androidx.transition.TransitionManager

import com.gyf.immersionbar.ImmersionBar
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.R
import com.lanrirex.saa.app.App
import com.lanrirex.saa.base.BaseActivity
import com.lanrirex.saa.databinding.ActivityBluetoothBinding
import com.lanrirex.saa.model.BtDeviceInfo
import com.lanrirex.saa.ui.print.b3s.JcPrintUtil

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import pub.devrel.easypermissions.EasyPermissions

import com.bumptech.glide.Glide

/**
 * Implements the EasyPermissions callbacks so the results of request 304 arrive here, and
 * OnClickListener for the back button.
 */
class BluetoothActivity : BaseActivity<ActivityBluetoothBinding>() ,
    EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks,
    View.OnClickListener{

    /**
     * With one core and one maximum thread and an unbounded queue, openPrinter calls run one at a
     * time in the order they were submitted; after shutdown in onDestroy, AbortPolicy makes any
     * further execute throw.
     */
    val executorService: ExecutorService = ThreadPoolExecutor(
        1, // 核心线程数
        1, // 最大线程数
        0,               // 空闲线程存活时间（毫秒）
        TimeUnit.MILLISECONDS, // 时间单位
        LinkedBlockingQueue(), // 任务队列
        Executors.defaultThreadFactory(), // 线程工厂
        ThreadPoolExecutor.AbortPolicy() // 拒绝策略
    )

    override fun getViewBinding(): ActivityBluetoothBinding {
        return ActivityBluetoothBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in initView; every lazy scene below reads it on first use, so no scene may be
     * touched before initView runs.
     */
    private lateinit var btSceneRoot : ViewGroup

    private val fadeTransition = Fade()
    /**
     * NONE skips locking, so these scenes must only be created from the main thread; background
     * work reaches them only through runOnUiThread.
     */
    private val searchingScene : Scene by lazy(mode = LazyThreadSafetyMode.NONE) {
        Scene.getSceneForLayout(btSceneRoot, R.layout.include_bluetooth_searching, this)
    }

    private val btDeviceListScene : Scene by lazy(mode = LazyThreadSafetyMode.NONE) {
        Scene.getSceneForLayout(btSceneRoot, R.layout.include_bluetooth_list, this)
    }

    private val notFoundScene : Scene by lazy(mode = LazyThreadSafetyMode.NONE) {
        Scene.getSceneForLayout(btSceneRoot, R.layout.include_bluetooth_notfound, this)
    }

    private val notBtPermissions : Scene by lazy(mode = LazyThreadSafetyMode.NONE) {
        Scene.getSceneForLayout(btSceneRoot, R.layout.include_bluetooth_notpermission, this)
    }

    private val btConnectSuccess : Scene by lazy(mode = LazyThreadSafetyMode.NONE) {
        Scene.getSceneForLayout(btSceneRoot, R.layout.include_bluetooth_connect_ok, this)
    }


    private var bluetoothDevice: BluetoothDevice? = null
    /**
     * Bonded devices are appended on each initBluetoothDevice call and never cleared, so repeated
     * calls can add the same device twice.
     */
    private var bondedDevList = mutableListOf<BluetoothDevice>()
    private var btReceiver: BroadcastReceiver? = null
    //S bt list in scene_bt_list
    private var btDeviceList: MutableList<BtDeviceInfo>? = null
    /**
     * Rebuilt on every transitionToDevList from a copy of btDeviceList, so new entries must also
     * be added to it directly.
     */
    private var btDevAdapter: BtDevAdapter?=null

    ///////////////////////////////////////////////////////////////////////////
    // lifecycle
    ///////////////////////////////////////////////////////////////////////////
    override fun initView(savedInstanceState: Bundle?) {

        ImmersionBar.with(this).statusBarColor(R.color.grey_17).statusBarDarkFont(false).fitsSystemWindows(true).init()

        btSceneRoot = findViewById(R.id.scene_root)

        binding.imgBack.setOnClickListener(this)

        // Posting to the container delays the permission request, and any scene it leads to, until
        // the view hierarchy holding scene_root is attached.
        binding.container.post {
            getPermission()
        }
    }

    /**
     * Discovery is cancelled only when an adapter exists, and the receiver is unregistered only if
     * initBluetoothDevice created one.
     */
    override fun onDestroy() {
        super.onDestroy()
        val bluetoothAdapter = BluetoothUtils.getInstance().blueAdapter
        if(bluetoothAdapter!=null){
            if (bluetoothAdapter.isDiscovering) bluetoothAdapter.cancelDiscovery()
        }
        if(btReceiver!=null) {
            unregisterReceiver(btReceiver)
        }
        executorService.shutdown()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 100 is the only code handled; resultCode 0 equals RESULT_CANCELED and shows the
        // no-permission scene, RESULT_OK starts a scan, and any other code is ignored.
        when(requestCode){
            100 -> {

                KtLog.info("BluetoothActivity 回调打开蓝牙~$resultCode")
                if(resultCode == 0){
                    TransitionManager.go(notBtPermissions, fadeTransition)
                }else if(resultCode == Activity.RESULT_OK){
                    startScanBt()
                }
            }
        }
    }

    /**
     * Any denial of the 304 request, even a partial one, lands on the no-permission scene.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when(requestCode){
            304 ->{
                TransitionManager.go(notBtPermissions, fadeTransition)
            }
        }
    }

    /**
     * Called once EasyPermissions sees every requested permission granted, which starts the same
     * path getPermission takes when nothing is missing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when(requestCode){
            304 ->{
                initBluetoothDevice()
            }
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    override fun onRationaleDenied(requestCode: Int) {
        when(requestCode){
            304 ->{
                TransitionManager.go(notBtPermissions, fadeTransition)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.imgBack ->{
                back()
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // function
    ///////////////////////////////////////////////////////////////////////////

    private fun back(){
        val intent = Intent()
        // Returns RESULT_OK with an empty intent to the activity that used launch.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 连接蓝牙
     */
    private fun connectDevice(bt : BtDeviceInfo){
        var devAdd = bt.address
        val blueAdapter = BluetoothUtils.getInstance().blueAdapter
        // Resolves the device from the stored address; only a null result leads to the not-found
        // scene.
        val device = blueAdapter.getRemoteDevice(devAdd)
        if (device == null) {
            KtLog.error("暂无此设备")
            transitionNoFoundDev()
            return
        }
        if (!BluetoothUtils.getInstance().isBlueEnable) {
            KtLog.error("蓝牙未打开")
            TransitionManager.go(notBtPermissions, fadeTransition)
            return
        }
        try {
            //无论有没有配对都要停止搜索
            if (blueAdapter.isDiscovering) {
                // Discovery is stopped before bonding whether or not the device is already paired.
                blueAdapter.cancelDiscovery()
            }
            // When this returns true nothing more happens here; the BOND_BONDED branch of
            // BtBroadcastReceiver opens the printer once pairing ends.
            val result: Boolean = BluetoothUtils.createBond(device.javaClass, device)
            KtLog.info("配对成功 $result")
            if (!result) {
                // The connected scene is shown before openPrinter returns; a nonzero result later
                // switches back to the list.
                transitionToDevName(bt.deviceName)
                executorService.execute {
                    // openPrinter runs off the main thread; 0, -1 and -2 are logged as connected,
                    // failed and unsupported model.
                    val iResult = JcPrintUtil.openPrinter(devAdd)
                    runOnUiThread {
                        when(iResult){
                            0->{
                                KtLog.info("连接成功")
                            }
                            -1->{
                                KtLog.info("连接失败")
                            }
                            -2->{
                                KtLog.info("不支持的机型")
                            }
                        }
                        // The raw result is stored on the entry, so the list can show the state
                        // after falling back to it.
                        bt.connectState=iResult
                        // a failed connection goes back to the list, which shows it
                        if (iResult != 0) transitionToDevList()
                    }
                }
            }
        } catch (e: Exception) {
            KtLog.error("配对异常$e")
        }
    }


    /**
     * 申请权限，BLUETOOTH_CONNECT 蓝牙连接 BLUETOOTH_SCAN 蓝牙搜索 ACCESS_FINE_LOCATION 定位权限
     */
    private fun getPermission(){

        // Below M no runtime request is needed; from S the two Bluetooth permissions join fine
        // location, while M to R need location only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)){
                if(!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_CONNECT,Manifest.permission.BLUETOOTH_SCAN)){

                    // Requesting returns at once; the result arrives later through
                    // onPermissionsGranted, onPermissionsDenied or onRationaleDenied under code
                    // 304.
                    EasyPermissions.requestPermissions(
                        this,
                        "开启位置权限以发现蓝牙设备",
                        304,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN)
                    return
                }
            }else{
                if(!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                    EasyPermissions.requestPermissions(
                        this,
                        "开启位置权限以发现蓝牙设备",
                        304,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                    return
                }
            }
            initBluetoothDevice()
        }else{
            initBluetoothDevice()
        }
    }

    /**
     * 初始化蓝牙并查找已配对的打印机
     */
    private fun initBluetoothDevice() {
        BluetoothUtils.getInstance().init(this)

        // A new receiver replaces the field each call; only the last one is unregistered in
        // onDestroy.
        btReceiver = BtBroadcastReceiver()
        BluetoothUtils.getInstance().openBroadCast(this,btReceiver)
        val bluetoothAdapter = BluetoothUtils.getInstance().blueAdapter
        if (bluetoothAdapter != null) {
            // With no adapter or Bluetooth off, this method shows no scene and starts no scan.
            if (BluetoothUtils.getInstance().isBlueEnable) {
                val bondedDevices = bluetoothAdapter.bondedDevices
                bondedDevList.addAll(bondedDevices)
                if (bondedDevList.size > 0) {
                    // 查找已配对的 B3S 设备
                    for (device in bondedDevList) {
                        val deviceName = device.name
                        // Takes the first bonded device whose name carries PRINTER_MARK; the loop
                        // breaks there whether or not the hash check sets bluetoothDevice.
                        if (deviceName != null && deviceName.startsWith(PRINTER_MARK)) {
                            val hashCode =
                                BluetoothUtils.getInstance().bluetoothManager.hashCode()
                            //取得正确的打印机
                            if(hashCode!=device.hashCode())
                                bluetoothDevice = device
                            break
                        }
                    }
                    // The ready check runs only when some device is bonded; a status of 0 shows
                    // the connected scene and skips scanning, any other value falls through to
                    // startScanBt.
                    val status = JcPrintUtil.getInstance().getPrinterState()
                    if(status==0) {
                        transitionToDevName(App.deviceName)
                        return
                    }

                }
                startScanBt()
            }
        }
    }

    /**
     * 启动搜索蓝牙
     */
    private fun startScanBt() {
        val blueAdapter = BluetoothUtils.getInstance().blueAdapter
        // Only starts discovery; the switch to the searching scene waits for
        // ACTION_DISCOVERY_STARTED in the receiver.
        blueAdapter.startDiscovery()
    }

    /**
     * 转换到 没有找到设备场景
     */
    private fun transitionNoFoundDev() {
        TransitionManager.go(notFoundScene, fadeTransition)
        // Views are looked up after go because the scene's layout only joins the hierarchy once it
        // is entered; this applies to every transition method.
        val btnRetry = findViewById<TextView>(R.id.tvReFound)
        btnRetry.setOnClickListener {
            startScanBt()
        }
    }

    /**
     * 转换到设备列表的场景--刷新
     */
    private fun transitionToDevList() {
        // Called on every matching ACTION_FOUND, so the list scene is re-entered and a fresh
        // adapter built each time.
        TransitionManager.go(btDeviceListScene, fadeTransition)
        btDevAdapter = BtDevAdapter().apply {
            // The adapter gets a copy, so later additions to btDeviceList do not reach it by
            // themselves.
            setNewData(btDeviceList?.toMutableList())
            setOnItemClickListener { adapter, view, position ->
                val btData = adapter.data[position] as BtDeviceInfo
                KtLog.info("连接：${btData.deviceName}")
                connectDevice(btData)
            }
        }
        findViewById<RecyclerView>(R.id.bt_dev_rv)
            .adapter = btDevAdapter
    }


    private fun transitionToDevName(deviceName:String) {
        TransitionManager.go(btConnectSuccess, fadeTransition)

        val tvBtName = findViewById<TextView>(R.id.tvDevName)
        val btnDisconnect = findViewById<TextView>(R.id.tvBreakBt)
        tvBtName.text = deviceName
        // Disconnect closes the printer and scans again, which moves to the searching scene when
        // discovery starts.
        btnDisconnect.setOnClickListener {
            JcPrintUtil.close()
            startScanBt()
        }
    }

    /**
     * 转换到搜索中的场景
     */
    private fun transitionToSearching() {
        TransitionManager.go(searchingScene, fadeTransition)
        val btGif = findViewById<ImageView>(R.id.searching_iv)
        // Glide loads the drawable into the scene's ImageView, tied to that view's lifecycle.
        Glide.with(btGif)
            .load(R.drawable.p_print_bt)
            .into(btGif)
    }


    /**
     * 蓝牙广播
     */
    inner class BtBroadcastReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Every branch runs inside this try, so a failure in one event is logged and the
            // receiver keeps working.
            try {
                if (intent == null) return
                when (intent.action) {
                    BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                        KtLog.info("开始扫描蓝牙")
                        transitionToSearching()
                    }
                    BluetoothDevice.ACTION_FOUND -> {
                        val intentDevice =
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                                ?: return
                        // Devices without a name are dropped, since both the prefix test and the
                        // duplicate test use it.
                        if (intentDevice.name == null) return
                        KtLog.info("发现蓝牙" + intentDevice.name)
                        // Only classic or dual-mode devices are listed; a BLE-only device is
                        // ignored even with a matching name.
                        if (intentDevice.type == BluetoothDevice.DEVICE_TYPE_CLASSIC || intentDevice.type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                            if(intentDevice.name.startsWith(PRINTER_MARK)){
                                if(btDeviceList==null) btDeviceList = mutableListOf()
                                // The list scene is rebuilt before the new entry is checked, so
                                // the adapter starts from the entries already stored.
                                transitionToDevList()
                                btDeviceList?.let { array ->
                                    val btData = BtDeviceInfo(intentDevice.name, intentDevice.address)
                                    var isNew = true
                                    // A match on address or on name counts as a duplicate: a
                                    // second "B3S-X" with another address is not added.
                                    label@ for(bt in array){
                                        if(bt.address==btData.address || bt.deviceName==btData.deviceName){
                                            isNew = false
                                            break@label
                                        }
                                    }
                                    if(isNew) {
                                        btDeviceList!!.add(
                                            btData
                                        )
                                        // Added to both the list and the adapter so their order
                                        // stays the same, which the bond-state branch relies on.
                                        btDevAdapter?.addData(btData)
                                    }
                                }
                            }
                        }
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        KtLog.info("结束扫描蓝牙")
                        // Null and empty both count as 0 here, so a scan that found no printer
                        // shows the not-found scene.
                        if((btDeviceList?.size?:0)==0)
                            transitionNoFoundDev()
                    }
                    BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        val device =
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return

                        KtLog.info(device.name + "的连接被断开了~")
                        // A null name also returns, because the comparison with true fails.
                        if (device.name?.startsWith(PRINTER_MARK) != true) return
                        // A dropped printer link starts a new scan, which switches back to the searching
                        // scene.
                        startScanBt()

                    }
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        // A missing extra gives -1, which matches no branch below and leaves only
                        // the connectState update.
                        val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                        KtLog.info("配对状态发生改变$state")
                        val device =
                            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return

                        // Bond changes for devices not in btDeviceList are ignored.
                        btDeviceList?.let { array ->
                            val btData = array.firstOrNull {
                                it.address == device.address
                            }?:return
                            btDeviceList?.let {  b->
                                val index = b.indexOf(btData)
                                // Every bond change, including BONDING and NONE, marks the entry 1
                                // and redraws its row before the state is checked.
                                btData.connectState = 1
                                btDevAdapter?.notifyItemChanged(index)

                                when(state){
                                    BluetoothDevice.BOND_BONDED -> {
                                        // index comes from btDeviceList but is used on the
                                        // adapter's data, so both must hold the same entries in
                                        // the same order.
                                        transitionToDevName( (btDevAdapter!!.data[index] as BtDeviceInfo).deviceName )
                                        executorService.execute {
                                            // Same connect path as connectDevice: connected scene
                                            // first, openPrinter on the executor, back to the list
                                            // on failure.
                                            val iResult = JcPrintUtil.openPrinter((btDevAdapter!!.data[index] as BtDeviceInfo).address)
                                            runOnUiThread {

                                                when(iResult){
                                                    -2->{
                                                        KtLog.info("不支持的机型")
                                                    }
                                                    -1->{
                                                        KtLog.info("连接失败")
                                                    }
                                                    0->{
                                                        KtLog.info("连接成功")
                                                    }
                                                }
                                                btData.connectState = iResult
                                                btDevAdapter?.notifyItemChanged(index)
                                                // a failed connection goes back to the list, which shows it
                                                if (iResult != 0) transitionToDevList()
                                            }
                                        }

                                    }
                                    BluetoothDevice.BOND_BONDING -> {
                                    }
                                    BluetoothDevice.BOND_NONE -> {
                                    }
                                }
                            }
                        }
                    }
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra gives 0, which falls into the empty else branch, as do
                        // the turning-on and turning-off states.
                        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                        when (state) {
                            BluetoothAdapter.STATE_ON -> {
                                KtLog.info("蓝牙已经打开")
                                startScanBt()
                            }
                            BluetoothAdapter.STATE_OFF -> {
                                KtLog.info("蓝牙已经关闭")
                                TransitionManager.go(notBtPermissions, fadeTransition)
                            }
                            else -> {
                            }
                        }
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                KtLog.error("BluetoothAdapter Exception>>>$e")
            }
        }
    }

    companion object {
        /**
         * Name prefix that marks a device as a supported printer, both among bonded devices and in
         * discovery results.
         */
        const val PRINTER_MARK = "B3S"

        /**
         * 发起请求
         */
        fun launch(activity: Activity, requestCode: Int = 100) {
            // The default request code 100 is what the caller receives with the RESULT_OK that
            // back sets.
            activity.startActivityForResult(Intent(activity, BluetoothActivity::class.java), requestCode)
        }
    }

}
