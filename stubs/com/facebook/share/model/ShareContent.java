// Stand-in for the Facebook SDK (sign-in and sharing): what a share dialog posts.
package com.facebook.share.model;

public abstract class ShareContent {
}
