/*
 * Groups a target id, a ReasonType and a Boolean set flag into one object. It has no Gson
 * annotations, so Gson would use targetId, reason and set as the JSON keys.
 */
package com.bratatia.droidapp.entities;

import com.bratatia.droidapp.enums.ReasonType;

public class FlagContent
{

    private String targetId;
    private ReasonType reason;
    /**
     * Boxed Boolean, so it can be null as well as true or false; callers must check for null
     * before testing it in a condition.
     */
    private Boolean set;

    public FlagContent(String targetId, ReasonType reason, Boolean set) {
        this.targetId = targetId;
        this.reason = reason;
        this.set = set;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public ReasonType getReason() {
        return reason;
    }

    public void setReason(ReasonType reason) {
        this.reason = reason;
    }

    public Boolean getSet() {
        return set;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

}
