/*
 * Binds ResponseObj's payload type to an UploadURL object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.UploadURL;

public class UploadURLResponse extends ResponseObj<UploadURL>{

}
