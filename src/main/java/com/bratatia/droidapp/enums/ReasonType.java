package com.bratatia.droidapp.enums;

/**
 * Names are matched by valueOf; renaming one changes which string maps to it.
 */
public enum ReasonType {
    INAPPROPRIATE,
    OFFENSIVE,
    COPYRIGHTED
}
