package com.bratatia.droidapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A class or grade: the code sent to the server and the name shown to the user.
 */
public class ClassOrGrade {

    @SerializedName("gradeCode")
    @Expose
    private String gradeCode;
    @SerializedName("gradeName")
    @Expose
    private String gradeName;

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    @Override
    public String toString() {
        return gradeName;
    }
}
