/*
 * Holds one flag telling whether an account exists, with a getter and a setter.
 */
package com.bratatia.droidapp.models;

public class AccountExists {
    boolean accountExists;

    public boolean isAccountExists() {
        return accountExists;
    }

    public void setAccountExists(boolean accountExists) {
        this.accountExists = accountExists;
    }
}
