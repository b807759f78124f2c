/*
 * Lists the seven kinds of account a principal can have.
 */
package com.bratatia.droidapp.enums;

public enum AccountType {
    PARENT,
    CHILD,
    EDUCATOR,
    SCHOOL,
    VIEWER,
    ORG,
    ASSOCIATE
}
