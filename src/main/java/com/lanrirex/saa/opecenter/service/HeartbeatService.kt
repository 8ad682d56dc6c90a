/*
 * Posts a HeartbeatEvent on the default EventBus repeatedly from a Timer that starts in onCreate
 * and is cancelled in onDestroy. The period is picked once per service creation from the current
 * hour, and subscribers receive events on the timer's own thread.
 */
package com.lanrirex.saa.opecenter.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.blankj.utilcode.util.TimeUtils
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.saa.opecenter.model.HeartbeatEvent
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * 起一个间隔执行定时任务的类
 */
class HeartbeatService : Service() {

    //单位ms
    private var heartbeatTime = 5 * 60 * 1000

    private val timer: Timer by lazy(LazyThreadSafetyMode.NONE) { Timer() }

    override fun onCreate() {
        super.onCreate()

        // 获取当前的小时数
        val cal = Calendar.getInstance()
        // Example: at 07:59 the hour is 7, giving 1,800,000 ms; at 08:00 or later it is 300,000
        // ms. The value is kept until the service is recreated.
        cal.timeInMillis = TimeUtils.getNowMills()
        // 判断当前是否在8:00以前
        if (cal.get(Calendar.HOUR_OF_DAY) < 8) {
            //8:00之前 30分钟心跳
            heartbeatTime = 30 * 60 * 1000
        } else {
            //8:00之后 5分钟心跳
            heartbeatTime = 5 * 60 * 1000
        }
        KtLog.info("心跳间隔时间>>>>${heartbeatTime / 1000}S")

        // A delay of 0 sends the first heartbeat at once.
        timer.schedule(object : TimerTask() {
            override fun run() {
                EventBus.getDefault().post(HeartbeatEvent())
            }
        }, 0, heartbeatTime.toLong())
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()

    }
}
