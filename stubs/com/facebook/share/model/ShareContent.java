// Stand-in for the Facebook SDK (a sign-in and social service): what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
