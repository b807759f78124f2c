// Stand-in for the LikeButton library (com.like, not served by any registry): an image that shows
// the like or unlike drawable and flips on a tap, telling its listener. The animation settings
// are accepted and ignored.
package com.like;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class LikeButton extends AppCompatImageView {
    private boolean liked;
    private int likeDrawableRes, unlikeDrawableRes;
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

    public void setLiked(Boolean status) {
        liked = status;
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        if (res != 0) setImageResource(res);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        listener = likeListener;
    }

    public void setLikeDrawableRes(int resId) {
        likeDrawableRes = resId;
        setLiked(liked);
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        setLiked(liked);
    }

    public void setIcon(IconType iconType) {
    }

    public void setIconSizePx(int size) {
    }

    public void setIconSizeDp(int size) {
    }

    public void setCircleStartColorRes(int resId) {
    }

    public void setCircleEndColorRes(int resId) {
    }

    public void setExplodingDotColorsRes(int primaryColor, int secondaryColor) {
    }

    public void setAnimationScaleFactor(float factor) {
    }
}
