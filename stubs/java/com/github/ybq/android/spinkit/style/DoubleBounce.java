/* Stand-in for SpinKit (com.github.ybq:Android-SpinKit): two circles, one growing while the other shrinks. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float grow = (float) Math.abs(Math.sin(Math.PI * phase()));
        // The colour is fixed here, whereas SpinKit's sprites take theirs from setColor.
        paint.setColor(0xFFC13584);
        for (float scale : new float[] {grow, 1f - grow}) {
            paint.setAlpha(getSpriteAlpha() * 3 / 5);
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * scale, paint);
        }
    }
}
