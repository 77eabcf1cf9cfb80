package com.garvoza.client.base.entry;

/**
 * EventBus事件: 进行中的订单有变化, 需要重新加载
 */
public class XRunEvent {
}
