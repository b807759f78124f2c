/*
 * Replaces the app's messaging identity on each handled intent: it logs the token stored under
 * "regId" in the "ah_firebase" preferences, deletes the Firebase instance ID, which revokes its
 * tokens, then asks for a token again. The deletion blocks, which the IntentService worker thread
 * allows.
 */
package com.bratatia.droidapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class DeleteTokenService extends IntentService {

    public static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            final String oldToken = getTokenFromPrefs();
            Log.d(TAG, "Token before deletion: " + oldToken);

            // Deletes Instance ID and revokes all tokens.
            FirebaseInstanceId.getInstance().deleteInstanceId();

            //Get a new token
            Log.d(TAG, "Getting new token");
            FirebaseInstanceId.getInstance().getToken();

        } catch (Exception e) {
            // Any failure, such as an IOException from the deletion, is only printed, so the
            // intent still ends normally.
            e.printStackTrace();
        }

    }

    private String getTokenFromPrefs() {
        return getApplicationContext().getSharedPreferences(
                "ah_firebase", MODE_PRIVATE).getString("regId", null);
    }
}
