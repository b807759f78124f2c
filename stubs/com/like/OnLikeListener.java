// Stand-in for the LikeButton library (com.like, not served by any registry): told when a tap
// likes or unlikes the button.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
