// Stand-in for the Facebook SDK (sign-in and sharing): the outcome of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
