/*
 * One page of results from a paged endpoint.
 */
package com.garvoza.client.lib.http;

import java.util.List;

/**
 * 分页结果: 总条数和当前页的数据
 */
public class Page<T> {
    public int total;
    public List<T> rows;
}
