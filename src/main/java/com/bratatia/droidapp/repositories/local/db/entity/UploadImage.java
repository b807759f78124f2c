/*
 * Plain holder of one UPLOAD_IMAGE row that UploadImageDao fills and reads through these setters
 * and getters; it has no JSON mapping and no link back to a session.
 */
package com.bratatia.droidapp.repositories.local.db.entity;

/**
 * A pending upload kept locally until it is sent (not JSON); table UPLOAD_IMAGE. id is the upload
 * service's upload id, image the picture bytes.
 */
public class UploadImage {

    /**
     * Primary key; must be set before the DAO inserts the row.
     */
    private String id;

    /**
     * The getter and setter pass this same array without copying, so writing into the returned
     * array changes what the next DAO write stores.
     */
    private byte[] image;

    private String title;

    private String des;

    private String category;

    private String forChild;

    private String status;

    private String url;

    /**
     * A primitive long, so an unset start time is 0, which the DAO writes into the NOT NULL
     * START_TIME column like any other value.
     */
    private long startTime;

    public UploadImage() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getImage() {
        return this.image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return this.des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getForChild() {
        return this.forChild;
    }

    public void setForChild(String forChild) {
        this.forChild = forChild;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

}
