/*
 * The strings that AsyncAppLogManageModel's type field is described as taking.
 */
package com.lanrirex.saa.opecenter.model;

public @interface AppLogType {
    String APP_REFRESH = "refresh";
    String APP_UPDATE = "update";
    String APP_UPLOAD_LOG = "uploadLog";
}
