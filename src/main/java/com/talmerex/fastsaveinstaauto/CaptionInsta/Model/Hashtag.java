package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

/**
 * A tag of a caption. The parsers keep the server's tag id in name and the tag text in url; the
 * adapters show "#" + url and pass name on as the tag id.
 */
public class Hashtag {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
