/*
 * Binds ResponseObj's payload type to an OtherUserDetail object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.OtherUserDetail;

public class OtherUserDetailResponse extends ResponseObj<OtherUserDetail> {

}
