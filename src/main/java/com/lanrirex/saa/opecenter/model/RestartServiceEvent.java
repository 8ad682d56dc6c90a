package com.lanrirex.saa.opecenter.model;

/**
 * 重启服务事件
 */
public class RestartServiceEvent {
}
