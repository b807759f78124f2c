/*
 * Binds ResponseObj's payload type to a ForgotPassword object.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.entities.ForgotPassword;

public class ForgotPasswordResponse extends ResponseObj<ForgotPassword> {


}
