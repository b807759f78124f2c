// Stand-in for the LikeButton library (com.like), which no registry serves: told when the button is toggled.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
