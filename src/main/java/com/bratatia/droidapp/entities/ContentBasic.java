/*
 * Read-only summary of one piece of content, with package-private fields and getters only.
 * NotificationResult fills it by parsing JSON with a plain Gson, which matches keys to these field
 * names.
 */
package com.bratatia.droidapp.entities;

public class ContentBasic {
    String id;
    String title;
    String creatorName;
    String creatorClassAttended;
    String galleryUrl;
    String link;
    String thumbnailUrl;
    /**
     * Primitive, so it is false when the JSON has no starredByCaller key.
     */
    boolean starredByCaller;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorClassAttended() {
        return creatorClassAttended;
    }

    public String getGalleryUrl() {
        return galleryUrl;
    }

    public String getLink() {
        return link;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean getStarredByCaller() {
        return starredByCaller;
    }
}
