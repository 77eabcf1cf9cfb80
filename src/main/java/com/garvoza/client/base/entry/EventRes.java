/*
 * Body of getEvents; content stays null if the JSON has no content key.
 */
package com.garvoza.client.base.entry;

import java.util.List;

public class EventRes {
    public List<Event> content;
}
