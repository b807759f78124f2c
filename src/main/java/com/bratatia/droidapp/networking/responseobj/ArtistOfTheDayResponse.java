/*
 * Binds ResponseObj's payload type to a single Artist.
 */
package com.bratatia.droidapp.networking.responseobj;

import com.bratatia.droidapp.repositories.local.db.entity.Artist;

public class ArtistOfTheDayResponse extends ResponseObj<Artist> {



}
