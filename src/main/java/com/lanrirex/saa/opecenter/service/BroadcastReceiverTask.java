/*
 * Listens for the system's once-a-minute time tick. At exactly 00:00 and 08:00 it logs a message
 * and posts a RestartServiceEvent on the default EventBus, where a subscriber acts on it.
 */
package com.lanrirex.saa.opecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.TimeUtils;
import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.saa.opecenter.model.RestartServiceEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class BroadcastReceiverTask extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // ACTION_TIME_TICK reaches only receivers registered at runtime; other actions are
        // ignored.
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtils.getNowMills());
            // The tick arrives once a minute, so matching the hour and minute is enough.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 0
                    && calendar.get(Calendar.MINUTE) == 0) {

                KtLog.info("凌晨0点 心跳轮询时间改成30分钟");
                EventBus.getDefault().post(new RestartServiceEvent());
            }

            // Checked separately from midnight; both branches post an identical event and differ
            // only in their log text.
            if (calendar.get(Calendar.HOUR_OF_DAY) == 8
                    && calendar.get(Calendar.MINUTE) == 0) {
                KtLog.info("8点 心跳轮询时间改成5分钟");
                EventBus.getDefault().post(new RestartServiceEvent());
            }

        }
    }
}
