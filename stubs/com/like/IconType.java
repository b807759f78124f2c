// Stand-in for the LikeButton library (com.like, not served, deps.md): the icon kinds.
package com.like;

public enum IconType {
    Heart, Thumb, Star
}
