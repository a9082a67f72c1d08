/* Stand-in for SpinKit (com.github.ybq:Android-SpinKit), which no registry here serves: an indeterminate
 * ProgressBar that animates a Sprite (a DoubleBounce unless another is set). Only the members the app calls. */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.DoubleBounce;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // The style and colour attributes the real view reads from attrs are ignored; it always
        // uses a DoubleBounce.
        setIndeterminateDrawable(new DoubleBounce());
    }

    public void setIndeterminateDrawable(Sprite sprite) {
        // ProgressBar starts and stops an Animatable drawable as the view is shown and hidden.
        super.setIndeterminateDrawable(sprite);
    }
}
