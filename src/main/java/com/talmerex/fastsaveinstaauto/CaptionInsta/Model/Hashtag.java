/*
 * Plain bean; CaptionDatabase stores id and name under the JSON keys "name" and "url", so both
 * fields must round-trip through them.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.Model;

/**
 * A tag of a caption: the server's tag id and the tag text. The adapters show "#" + name and pass
 * id on as the tag id.
 */
public class Hashtag {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
