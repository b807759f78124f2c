/*
 * Represents one comment read from JSON: its id, its text as plain and HTML strings, a nested
 * CommentBy author object, an on value and a creation timestamp. Gson fills it through the empty
 * constructor, while code can build it directly with all six values.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentMatch {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("dataAsHtml")
    @Expose
    private String dataAsHtml;
    /**
     * Nested object, which Gson deserializes using CommentBy's own field mapping.
     */
    @SerializedName("by")
    @Expose
    private CommentBy by;
    @SerializedName("on")
    @Expose
    private String on;
    /**
     * Boxed Long, so a missing dateCreated key stays null; unboxing it into a long without a check
     * throws NullPointerException.
     */
    @SerializedName("dateCreated")
    @Expose
    private Long dateCreated;


    public CommentMatch() {

    }

    public CommentMatch(String id, String data, String dataAsHtml, CommentBy by, String on, Long dateCreated) {
        this.id = id;
        this.data = data;
        this.dataAsHtml = dataAsHtml;
        this.by = by;
        this.on = on;
        this.dateCreated = dateCreated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDataAsHtml() {
        return dataAsHtml;
    }

    public void setDataAsHtml(String dataAsHtml) {
        this.dataAsHtml = dataAsHtml;
    }

    public CommentBy getBy() {
        return by;
    }

    public void setBy(CommentBy by) {
        this.by = by;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

}
