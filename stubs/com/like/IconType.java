// Stand-in for the LikeButton library (com.like, not served by any registry): the icon kinds.
package com.like;

public enum IconType {
    Star
}
