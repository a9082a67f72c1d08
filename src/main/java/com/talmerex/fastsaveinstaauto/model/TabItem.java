/*
 * Plain holder for one text-emoji category: id identifies the category, name becomes its tab
 * title, and orderId is stored alongside them.
 */
package com.talmerex.fastsaveinstaauto.model;

/**
 * A text-emoji category (textemoji_category row); each one is a page of the emoji tab.
 */
public class TabItem {
    private int id;
    private int orderId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
