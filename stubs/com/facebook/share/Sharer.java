// Stand-in for the Facebook SDK (a sign-in and social service): the result of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
