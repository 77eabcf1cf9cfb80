/*
 * An activity entry from CommonApi.getEvents, with where it is shown, its validity window and two
 * image fields.
 */
package com.garvoza.client.base.entry;

/**
 * 活动: showLocation说明在哪里展示, start到end之间有效(end为0表示不结束)
 */
public class Event {
    public long id;
    public String showLocation;
    public long start;
    public long end;
    public String businessActivityImage;
    public String centreActivityImage;
}
