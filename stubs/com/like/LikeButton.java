// Stand-in for the LikeButton library (an animated like/star toggle): an image that a tap switches
// between the like and unlike drawables, telling the listener; setLiked changes it silently. The
// animation settings are kept but not animated.
package com.like;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class LikeButton extends AppCompatImageView {
    private boolean liked;
    private int likeDrawableRes, unlikeDrawableRes;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener == null) return;
            if (liked) onLikeListener.liked(this);
            else onLikeListener.unLiked(this);
        });
    }

    public void setLiked(Boolean status) {
        liked = status;
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        if (res != 0) setImageResource(res);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        onLikeListener = likeListener;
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

    public void setIconSizePx(int iconSize) {
    }

    public void setIconSizeDp(int iconSize) {
    }

    public void setCircleStartColorRes(int circleStartColor) {
    }

    public void setCircleEndColorRes(int circleEndColor) {
    }

    public void setExplodingDotColorsRes(int primaryColor, int secondaryColor) {
    }

    public void setAnimationScaleFactor(float animationScaleFactor) {
    }
}
