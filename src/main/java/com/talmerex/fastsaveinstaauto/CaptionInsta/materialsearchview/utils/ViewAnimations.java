/*
 * Static helpers that animate a view into sight. fadeIn raises alpha from 0 to 1, and
 * circularReveal grows a circle from near the right edge. Each makes the view visible first and
 * reports the animation's progress to a RevealCallback. fadeIn uses the callback's boolean results
 * to switch the drawing cache, while circularReveal ignores them.
 */
package com.talmerex.fastsaveinstaauto.CaptionInsta.materialsearchview.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewCompat;

public class ViewAnimations {
    public static int DEFAULT_DURATION=400;
    /**
     * Makes the view visible at alpha 0 and animates it to 1 over duration milliseconds. With a
     * null revealCallback, null is passed to setListener.
     */
    public static void fadeIn(final View view, int duration, final RevealCallback revealCallback) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0.0f);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(view);
        animator.alpha(1.0f);
        animator.setDuration(duration);
        // A false return from onStart turns the drawing cache on, and a false return from onEnd
        // turns it off; a true return leaves the cache as it is. Cancel is not passed to the
        // callback.
        animator.setListener(revealCallback!=null ? new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationEnd(View view) {
                if (!revealCallback.onEnd(view))
                    view.setDrawingCacheEnabled(false);
            }

            @Override
            public void onAnimationStart(View view) {
                if (!revealCallback.onStart(view))
                    view.setDrawingCacheEnabled(true);
            }

            @Override
            public void onAnimationCancel(View view) {

            }
        } : null);
    }
    /**
     * Needs API 21 for ViewAnimationUtils.createCircularReveal. The callback must not be null,
     * because each listener method below calls it.
     */
    @TargetApi(21)
    public static void circularReveal(final View view, final ViewAnimations.RevealCallback callback) {
        // The circle is centred 24dp in from the right edge at half height and grows from radius 0
        // to the larger side. For example, a 1080x200 px view at density 3 is centred at (1008,
        // 100) and ends at radius 1080.
        Animator reveal = ViewAnimationUtils.createCircularReveal(
                view,
                view.getWidth() - (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, view.getResources().getDisplayMetrics())),
                view.getHeight() / 2,
                0,
                Math.max(view.getWidth(), view.getHeight())
        );

        view.setVisibility(View.VISIBLE);

        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onEnd(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onCancel(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        reveal.start();
    }
    //回调
    public interface RevealCallback {
        /**
         * The return values matter only to fadeIn, where false switches the drawing cache.
         */
        boolean onStart(View view);
        boolean onEnd(View view);
        boolean onCancel(View view);
    }
}
