package com.lanrirex.saa.opecenter.model;

/**
 * EventBus心跳事件。
 */
public class HeartbeatEvent {
}
