package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A collection / themed gallery (ChallengesResponse matches); table CHALLENGES. Selected by id when
 * adding to collections, opened by tag.
 */
public class Challenges {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("tag")
    private String tag;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    public Challenges() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /** Equal by id, so a page that repeats cached galleries merges with them in the adapters. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id != null && id.equals(((Challenges) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
