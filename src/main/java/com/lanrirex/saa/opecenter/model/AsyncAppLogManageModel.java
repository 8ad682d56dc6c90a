/*
 * Data model for one app log or update instruction. Its type is meant to hold an AppLogType value
 * such as "refresh", alongside an update description, a forced-update int and a log time string.
 */
package com.lanrirex.saa.opecenter.model;

/**
 * app日志等管理模型。
 */
public class AsyncAppLogManageModel {

    /** 更新描述 */
    private String updateDescription;
    private String logTime;
    /** 强制更新 */
    private int forcedUpdate;
    /** 类型  refresh：刷新,update:需要更新 uploadLog:需要上传日志*/
    private String type;

    public int getForcedUpdate() {
        return forcedUpdate;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getType() {
        return type;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    /**
     * Stored unchanged; any int is accepted and no range is enforced.
     */
    public void setForcedUpdate(int forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }
}
