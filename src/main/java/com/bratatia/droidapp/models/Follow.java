package com.bratatia.droidapp.models;

/**
 * Immutable pair of the user to follow and that user's account type.
 */
public class Follow {
    private final String target;
    private final String type;

    public Follow(String target, String type) {
        this.target = target;
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }
}
