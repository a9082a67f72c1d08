/*
 * Holds a count and a limit, both ints starting at 0; the setters store any value without checking
 * one against the other.
 */
package com.talmerex.fastsaveinstaauto.common.model;

public class Counter {
    int count = 0;
    int limit = 0;

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
