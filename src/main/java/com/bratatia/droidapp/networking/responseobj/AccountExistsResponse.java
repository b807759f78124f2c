/*
 * Binds ResponseObj's payload type to AccountExists.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.models.AccountExists;

public class AccountExistsResponse extends ResponseObj<AccountExists> {


}
