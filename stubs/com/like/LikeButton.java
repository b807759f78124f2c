// Stand-in for the LikeButton library (com.like), which no registry serves: an image button that shows
// its like or unlike drawable, toggles on a tap and tells its listener. Colours and animation are kept
// for the calls only; there is no burst animation.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

public class LikeButton extends ImageView {

    private boolean liked;
    private int likeDrawableRes, unlikeDrawableRes;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) onLikeListener.liked(this);
                else onLikeListener.unLiked(this);
            }
        });
    }

    public void setIcon(IconType iconType) {
    }

    public void setIconSizeDp(int dp) {
        setIconSizePx((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setIconSizePx(int px) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = px;
            lp.height = px;
            setLayoutParams(lp);
        }
    }

    public void setLikeDrawableRes(int res) {
        likeDrawableRes = res;
        refresh();
    }

    public void setUnlikeDrawableRes(int res) {
        unlikeDrawableRes = res;
        refresh();
    }

    public void setCircleStartColorRes(int res) {
    }

    public void setCircleEndColorRes(int res) {
    }

    public void setExplodingDotColorsRes(int primaryRes, int secondaryRes) {
    }

    public void setAnimationScaleFactor(float factor) {
    }

    public void setLiked(Boolean status) {
        liked = Boolean.TRUE.equals(status);
        refresh();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    private void refresh() {
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        if (res != 0) setImageResource(res);
    }
}
