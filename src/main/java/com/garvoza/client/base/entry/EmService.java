/*
 * A business entry that sorts by sort in ascending order; the constructor leaves sort at 0, so
 * unset entries tie.
 */
package com.garvoza.client.base.entry;

/**
 * 一项业务, 按sort从小到大排列
 */
public class EmService implements Comparable<EmService> {
    public String name;
    public String tag;
    public int sort;

    public EmService(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    @Override
    public int compareTo(EmService other) {
        // Integer.compare avoids the overflow that sort - other.sort gives for far-apart values.
        return Integer.compare(sort, other.sort);
    }
}
