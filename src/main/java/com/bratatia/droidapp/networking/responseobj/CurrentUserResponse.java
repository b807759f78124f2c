/*
 * Binds ResponseObj's payload type to a single CurrentUser.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;

public class CurrentUserResponse extends ResponseObj<CurrentUser> {

}
