// Stand-in for the LikeButton library (com.like), which no registry serves: the icon kinds.
package com.like;

public enum IconType {
    Star
}
