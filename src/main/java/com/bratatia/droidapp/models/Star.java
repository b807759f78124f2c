/*
 * Immutable pair of a target string and a star flag, fixed at construction and read through
 * getters.
 */
package com.bratatia.droidapp.models;

public class Star {
    private final String target;
    private final boolean star;

    public Star(String target, boolean star) {
        super();
        this.target = target;
        this.star = star;
    }

    public String getTarget() {
        return target;
    }

    public boolean isStar() {
        return star;
    }

}
