/*
 * Binds ResponseObj's payload type to a list of ProfileCategoryResult, not a single object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;

import java.util.List;

public class ProfileCategoryResponse extends ResponseObj<List<ProfileCategoryResult>> {


}
