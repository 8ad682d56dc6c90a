/*
 * Lists the ways a log upload is started, including timed ones.
 */
package com.lanrirex.commons.app;

public enum KtLogUtils$UpLoadStyle {
    // 实时上传
    realTimeBackup,

    // 手动上传
    manualBackup,

    // 命令上传
    cmdBackup,

    autoBackup4Minute,

    autoBackup4Hour,

    autoBackup4Day,
}
