package com.like.ids;

import static org.junit.Assert.assertEquals;

import com.talmerex.fastsaveinstaauto.R;

import org.junit.Test;

public class IdsTest {
    @Test
    public void copiesEqualTheAppIds() {
        assertEquals(R.id.title, b.a);
        assertEquals(R.id.body, b.b);
        assertEquals(R.id.youtube_view, b.c);
        assertEquals(R.layout.getlib, c.a);
    }
}
