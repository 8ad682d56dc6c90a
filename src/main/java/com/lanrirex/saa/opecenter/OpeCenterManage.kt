package com.lanrirex.saa.opecenter

import android.content.Intent
import android.content.IntentFilter
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.opecenter.service.BroadcastReceiverTask
import com.lanrirex.saa.opecenter.service.HeartbeatService
import com.lanrirex.saa.ui.MainActivity

/** Runs the heartbeat to the ops center while the home page is open. */
class OpeCenterManage(private val activity: MainActivity) {
    private var timeReceiver: BroadcastReceiverTask? = null

    /** Starts the heartbeat for this user and the clock that restarts it at 0:00 and 8:00. */
    fun opeRegister(user: String) {
        KtLog.info("运维中心注册>>>$user")
        if (timeReceiver == null) {
            timeReceiver = BroadcastReceiverTask()
            activity.registerReceiver(timeReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        }
        startHeartbeatService()
    }

    fun opeUnregister() {
        timeReceiver?.let { activity.unregisterReceiver(it) }
        timeReceiver = null
        activity.stopService(Intent(activity, HeartbeatService::class.java))
    }

    fun startHeartbeatService() {
        activity.startService(Intent(activity, HeartbeatService::class.java))
    }
}
