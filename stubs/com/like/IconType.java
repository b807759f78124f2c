// Stand-in for the LikeButton library (an animated like/star toggle): the icon shapes.
package com.like;

public enum IconType {
    Star
}
