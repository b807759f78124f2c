/*
 * Immutable holder for one email id, which is set once in the constructor.
 */
package com.bratatia.droidapp.models;

public class Email {
    private final String emailId;

    public Email(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }
}
