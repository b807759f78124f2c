// Stand-in for the CleverTap SDK (an analytics service).
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends Exception {
}
