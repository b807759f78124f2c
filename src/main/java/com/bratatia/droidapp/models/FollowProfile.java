/*
 * Immutable pair of a target string and a follow flag, both fixed at construction and read through
 * getters.
 */
package com.bratatia.droidapp.models;

public class FollowProfile {
    private final String target;
    private final boolean follow;

    public FollowProfile(String target, boolean follow) {
        super();
        this.target = target;
        this.follow = follow;
    }

    public String getTarget() {
        return target;
    }

    public boolean isFollow() {
        return follow;
    }

}
