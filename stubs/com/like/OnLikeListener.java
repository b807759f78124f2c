// Stand-in for the LikeButton library (com.like, not served, deps.md): told when a tap likes or unlikes.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
