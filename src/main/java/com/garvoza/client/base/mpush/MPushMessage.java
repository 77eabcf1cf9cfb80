/*
 * Carries one push message whose payload field holds JSON text.
 */
package com.garvoza.client.base.mpush;

/**
 * MPUSH推送的消息, payload是JSON文字
 */
public class MPushMessage {
    public String payload;
}
