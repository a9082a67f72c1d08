/* Stand-in for LikeButton (com.github.jd-alexander:LikeButton, package com.like), which no registry here
 * serves: a toggle view. A tap flips the liked state and tells the listener; setLiked only sets the state.
 * It shows a plain disc, red when liked and grey when not (the library's heart animation is not rebuilt). */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View implements View.OnClickListener {
    private static final int LIKED_COLOR = Color.rgb(0xE5, 0x39, 0x35);
    private static final int UNLIKED_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);

    private final GradientDrawable disc = new GradientDrawable();
    private boolean liked;
    private OnLikeListener likeListener;

    /**
     * The XML attributes the real button reads, such as icon type, size and colours, are ignored.
     */
    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        disc.setShape(GradientDrawable.OVAL);
        setBackground(disc);
        setContentDescription("Like");
        setOnClickListener(this);
        refresh();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(Boolean status) {
        // Null counts as not liked here; the real button unboxes the argument, so null throws.
        liked = status != null && status;
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        liked = !liked;
        refresh();
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    private void refresh() {
        disc.setColor(liked ? LIKED_COLOR : UNLIKED_COLOR);
        setActivated(liked);
    }
}
