/*
 * Checks that the view and layout ids held in Ids and Layouts equal the app's generated resource
 * ids.
 */
package com.like.ids;

import static org.junit.Assert.assertEquals;

import com.talmerex.fastsaveinstaauto.R;

import org.junit.Test;

public class IdsTest {
    @Test
    public void copiesEqualTheAppIds() {
        assertEquals(R.id.title, Ids.TITLE);
        assertEquals(R.id.body, Ids.BODY);
        assertEquals(R.id.youtube_view, Ids.YOUTUBE_VIEW);
        assertEquals(R.layout.getlib, Layouts.GETLIB);
    }
}
