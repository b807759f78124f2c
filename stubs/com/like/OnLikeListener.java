// Stand-in for the LikeButton library (an animated like/star toggle): told when a tap toggles it.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
