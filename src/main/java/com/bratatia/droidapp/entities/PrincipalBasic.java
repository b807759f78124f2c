/*
 * Holds a user's basic profile values as a mutable bean: an id, name, class, profile name, fib id,
 * profile picture and account type. Each is read through a getter, and all but the picture are
 * written through a setter.
 */
package com.bratatia.droidapp.entities;

import com.bratatia.droidapp.enums.AccountType;

public class PrincipalBasic {

    /**
     * These string fields are package-private, so code in this package can also read and write
     * them directly. A new instance has all of them null, since no constructor sets them.
     */
    String id;
    String fullName;
    String classAttended;
    String profileName;
    String fibId;
    String profilePic;
    private AccountType accountType;
    public AccountType getAccountType() {
        return accountType;
    }

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getClassAttended() {
        return classAttended;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getFibId() {
        return fibId;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setClassAttended(String classAttended) {
        this.classAttended = classAttended;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setFibId(String fibId) {
        this.fibId = fibId;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }
}
