/*
 * Pairs a tag's id and name in two public fields, set in the constructor.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.model;

import java.io.Serializable;

/** A tag of a bio: its server id and name. Handed to the tag screen in an intent extra. */
public class TagModel implements Serializable {
    public String id;
    public String name;

    public TagModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
