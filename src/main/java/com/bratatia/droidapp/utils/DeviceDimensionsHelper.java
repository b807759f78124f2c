package com.bratatia.droidapp.utils;

import android.content.Context;

/**
 * Sizes of the device's screen.
 */
public final class DeviceDimensionsHelper {

    private DeviceDimensionsHelper() {
    }

    /**
     * The display height in pixels.
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
