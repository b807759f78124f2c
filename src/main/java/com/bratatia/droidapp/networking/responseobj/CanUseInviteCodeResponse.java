/*
 * Binds ResponseObj's payload type to CanUseInviteCodeResult.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.CanUseInviteCodeResult;

public class CanUseInviteCodeResponse extends ResponseObj<CanUseInviteCodeResult> {



}
