/*
 * Binds ResponseObj's payload type to an InviteResult object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.InviteResult;

public class InviteResponse extends ResponseObj<InviteResult> {


}
