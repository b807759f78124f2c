/*
 * Binds ResponseObj's payload type to a CommentsResult object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.CommentsResult;

public class CommentsResponse extends ResponseObj<CommentsResult> {
}
