/*
 * Drives InterstitialAdManager.tryShowAd against fresh statics reset by TestApp.start, and reads
 * its private interstitialAd field by reflection to see whether an ad request was made. It covers
 * a null context, the random request gate, an ad that never loaded, and the one-minute spacing
 * after the last show.
 */
package com.talmerex.fastsaveinstaauto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = TestApp.start();
    }

    /**
     * Reads the static field with a null target; a null result means no ad has been requested yet.
     */
    private static Object ad() throws Exception {
        Field f = InterstitialAdManager.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void firstCallsOnlyRequestAnAdBehindTheGate() throws Exception {
        assertFalse(InterstitialAdManager.tryShowAd(null));
        // the request gate lets about half of the calls through; 60 calls pass it at least once
        for (int i = 0; i < 60 && ad() == null; i++) {
            assertFalse(InterstitialAdManager.tryShowAd(ctx));
        }
        assertNotNull(ad());
        // an ad object exists but never loaded: a new request, nothing shown, no spacing started
        assertTrue(InterstitialAdManager.tryShowAd(ctx));
        assertEquals(0, InterstitialAdManager.lastInterstitialTime);
    }

    @Test
    public void nothingWithinAMinuteOfTheLastShow() throws Exception {
        // Thirty seconds after a show falls inside the spacing, so twenty calls must neither show
        // an ad nor request one.
        InterstitialAdManager.lastInterstitialTime = System.currentTimeMillis() - 30_000;
        for (int i = 0; i < 20; i++) {
            assertFalse(InterstitialAdManager.tryShowAd(ctx));
        }
        assertNull(ad());

        // Sixty-one seconds is past the minute, so the gate is reached again and a request appears
        // within the loop.
        InterstitialAdManager.lastInterstitialTime = System.currentTimeMillis() - 61_000;
        for (int i = 0; i < 60 && ad() == null; i++) {
            InterstitialAdManager.tryShowAd(ctx);
        }
        assertNotNull(ad());
    }
}
