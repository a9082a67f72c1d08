/*
 * Plain pair of strings with no validation; both stay null until their setters run, so callers
 * must set them before display.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

/** A spinner row: the value sent to the server and the title shown. */
public class Label {
    private String value;
    private String title;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
