/*
 * Binds ResponseObj's payload type to an ImageDetailResult object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;

public class ImageDetailResponse extends ResponseObj<ImageDetailResult> {

}
