package com.bratatia.droidapp.repositories.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registered in DaoSession but not used by any screen (SchoolUploadsAdapter works on Search items);
 * kept to the key only. Table SCHOOL_UPLOADS_RESULT.
 */
public class SchoolUploadsResult {

    @Expose
    @SerializedName("id")
    private String id;

    public SchoolUploadsResult() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
