/*
 * Binds ResponseObj's payload type to a single CommentMatch.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.CommentMatch;

public class AddCommentsResponse extends ResponseObj<CommentMatch> {
}
