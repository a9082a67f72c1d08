/* Stand-in for LikeButton (com.github.jd-alexander:LikeButton, package com.like), which no registry here
 * serves: the callbacks of a like toggle. */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
