/*
 * Pins down two rules of BioUtils with plain input and no app screens. formatCount shortens large
 * numbers with at most one decimal. parseBios puts ad rows between the parsed bios and marks the
 * ones already in the favourites list. The page helper builds a JSON page in the server's shape,
 * where bio i has id i and i likes.
 */
package com.talmerex.fastsaveinstaauto.bios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.talmerex.fastsaveinstaauto.InstaBios.model.BioItem;
import com.talmerex.fastsaveinstaauto.InstaBios.utility.BioUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the bio lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void formatCountShortensWithOneDecimalAtMost() {
        // Numbers under 1000 stay as they are, as do negative ones. Larger numbers keep one
        // decimal, with ".0" dropped: 1234 becomes "1.2k" and 2000 becomes "2k". 999999 becomes
        // "999k" and not "1000k" or "1m", so the decimal is cut off rather than rounded.
        assertEquals("999", BioUtils.formatCount(999));
        assertEquals("1.2k", BioUtils.formatCount(1234));
        assertEquals("2k", BioUtils.formatCount(2000));
        assertEquals("15k", BioUtils.formatCount(15000));
        assertEquals("999k", BioUtils.formatCount(999999));
        assertEquals("1.5m", BioUtils.formatCount(1500000));
        assertEquals("-5", BioUtils.formatCount(-5));
    }

    /**
     * Builds count bios with ids first to first + count - 1; each has language "1", the text "bio
     * i" and i likes.
     */
    private static JSONArray page(int first, int count) throws Exception {
        JSONArray bios = new JSONArray();
        for (int i = first; i < first + count; i++) {
            bios.put(new JSONObject().put("id", i).put("language_id", "1").put("bio_text", "bio " + i).put("likes", i));
        }
        return bios;
    }

    @Test
    public void adRowsGoBetweenTheBios() throws Exception {
        ArrayList<BioItem> native_ = new ArrayList<>();
        ArrayList<String> favourites = new ArrayList<>();
        favourites.add("3");
        // Twenty bios with banners off give 25 rows, with an ad row after every fourth bio. The
        // rows at 4 and 14 are the same adMarker object and the row at 9 is adMarkerAlt, so the
        // two markers alternate.
        BioUtils.parseBios(native_, page(1, 20), favourites, false);
        assertSame(BioUtils.adMarker, native_.get(4));
        assertSame(BioUtils.adMarkerAlt, native_.get(9));
        assertSame(BioUtils.adMarker, native_.get(14));
        assertEquals(25, native_.size());
        // Index 2 holds bio 3, the third bio before the first ad row, and it is marked favourite
        // because "3" is in the favourites list.
        assertEquals(true, native_.get(2).isFavourite());

        ArrayList<BioItem> banners = new ArrayList<>();
        // With banners on, the ad rows stand at the same places (4 and 9 for ten bios) and have
        // type 2, not the type 1 of bio rows.
        BioUtils.parseBios(banners, page(1, 10), favourites, true);
        assertEquals(2, banners.get(4).type);
        assertEquals(2, banners.get(9).type);
    }
}
