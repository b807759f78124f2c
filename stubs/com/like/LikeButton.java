// Stand-in for the LikeButton library (com.like, not served, deps.md): an image that shows the like or unlike
// drawable and toggles on a tap, telling its OnLikeListener; the burst animation's colours and sizes are kept
// but not drawn.
package com.like;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LikeButton extends ImageView {
    private int likeDrawableRes, unlikeDrawableRes;
    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (listener != null) {
                if (liked) listener.liked(this);
                else listener.unLiked(this);
            }
        });
    }

    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        int res = this.liked ? likeDrawableRes : unlikeDrawableRes;
        if (res != 0) setImageDrawable(ContextCompat.getDrawable(getContext(), res));
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    public void setLikeDrawableRes(int res) {
        likeDrawableRes = res;
        setLiked(liked);
    }

    public void setUnlikeDrawableRes(int res) {
        unlikeDrawableRes = res;
        setLiked(liked);
    }

    public void setIcon(IconType iconType) {
    }

    public void setIconSizePx(int px) {
    }

    public void setIconSizeDp(int dp) {
    }

    public void setCircleStartColorRes(int res) {
    }

    public void setCircleEndColorRes(int res) {
    }

    public void setExplodingDotColorsRes(int primaryRes, int secondaryRes) {
    }

    public void setAnimationScaleFactor(float factor) {
    }
}
