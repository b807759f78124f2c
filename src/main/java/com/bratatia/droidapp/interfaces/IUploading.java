/*
 * Single-method callback, uploading(), with no arguments and no return value.
 */
package com.bratatia.droidapp.interfaces;

public interface IUploading {
    void uploading();
}
