/*
 * Supplies the current time shifted by a stored millisecond offset, written into one shared Date
 * under that object's own lock.
 */
package com.lanrirex.android.apphelper.utils;

import java.util.Date;

public abstract class KeytopDate {
    public static Date sharedDate = new Date();
    public static boolean timeAdjusted = false;
    public static long timeOffset = 0L;

    public interface IUpdateTimeService {

        // 设置最新时间
        void updateTime(long offset);
    };

    public static Date getDate()
    {
        synchronized (sharedDate)
        {
            // The same Date object is returned every call and changes on the next call; with
            // offset 5000 it reads 5 s ahead of the device clock.
            sharedDate.setTime(System.currentTimeMillis() + timeOffset);
            return sharedDate;
        }
    }

    public static long getTimeOffset()
    {
        return timeOffset;
    }
}
