/*
 * Reverse-geocodes one location per intent and reports the outcome through a ResultReceiver passed
 * in the same intent. onCreate makes the service a foreground service. onHandleIntent reads the
 * receiver and location extras and asks Geocoder for up to five addresses. It then calls
 * deliverResultToReceiver in one of two ways. Code 0 carries the first address's lines joined by
 * the line separator. Code 1 carries an error text and an empty list. mReceiver is assigned per
 * intent before deliverResultToReceiver reads it.
 */
package com.bratatia.droidapp.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bratatia.droidapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {
    public final static String TAG = "FetchAddressIService";

    protected ResultReceiver mReceiver;
    Context mContext;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        String NOTIFICATION_CHANNEL_ID = "global_channel";
        // Same channel ID and settings as the other services, so whichever runs first creates the
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Global Channel Name", NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.RED);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();
        // Shares notification ID 101 with the other services in this package.
        startForeground(101, notification);
    }

    /*
     * Receives a Location through an intent. The incoming Location is processed (fetch address based on Location)
     * and the result is sent back to the resultReceiver
     *
     * @param intent data contains Location
     * */
    @Override
    protected void onHandleIntent(Intent intent) {
        mContext = this;

        //Create a Geocoder for the default locale
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // Stays empty unless a geocoder exception sets it; empty later means the lookup finished
        // but found nothing.
        String errorMessage = "";
        ArrayList<Address> addressList = null;

        // With no intent or no receiver there is nowhere to send a result, so the intent is
        // dropped without a reply.
        if (intent == null || intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER") == null) {
            return;
        }

        mReceiver = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER");
        // Get the location passed to this service through an extra
        Location location = intent.getParcelableExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA");

        Log.v(TAG, "Locations:" + location.getLatitude() + "," + location.getLongitude());
        try {
            // The cast assumes the returned List is an ArrayList, the type deliverResultToReceiver
            // passes to putParcelableArrayList.
            addressList = (ArrayList<Address>) geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    5);

        } catch (IOException ioException){
            // Raised when the geocoding backend or network is unreachable. addressList stays null,
            // so the failure branch below sends this text.
            errorMessage = "Service not available";
            Log.e(TAG, errorMessage, ioException);

        }catch (IllegalArgumentException illegalArgumentException) {
            // Geocoder rejects a latitude outside -90..90 or a longitude outside -180..180.
            errorMessage = "invalid_lat_long_used";
            Log.e(TAG, "invalid_lat_long_used. Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
        }

        //Handle case where no address was returned
        if (addressList == null || addressList.size() == 0) {

            // Exception text takes priority; only a lookup that completed with no results gets
            // no_address_found.
            if (errorMessage.isEmpty()) {
                errorMessage = "no_address_found";
                Log.e(TAG, errorMessage);
            }
            // Failure uses code 1 with an empty but non-null list, so the receiver still finds the
            // address key.
            deliverResultToReceiver(1, errorMessage, new ArrayList<Address>());

        } else {

            // Handle case where valid addresses were found.
            ArrayList<String> addressesFragments = new ArrayList<>();
            // Fetch the address lines using {@code getAddressLine},
            // join them, and send them to the receiver
            Address address = addressList.get(0);
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressesFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, "address_found");
            // Success uses code 0. The message describes only the first address, while the bundle
            // carries every returned address, at most five.
            deliverResultToReceiver(0,
                    TextUtils.join(System.getProperty("line.separator"), addressesFragments)
            , addressList);
        }
    }

    /**
     * Packs the address list and message under the two RESULT keys and sends them with the code.
     * It must run after onHandleIntent has set mReceiver from the current intent.
     */
    private void deliverResultToReceiver(int resultCode, String message, ArrayList<Address> addresses) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("com.google.android.gms.location.sample.locationaddress.RESULT_ADDRESS_DATA_KEY", addresses);
        bundle.putString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY", message);
        mReceiver.send(resultCode, bundle);
    }
}
