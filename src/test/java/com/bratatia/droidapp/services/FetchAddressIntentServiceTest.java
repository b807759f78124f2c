/*
 * Tests the home screen's location work in two parts. With a last known network fix and the
 * shadowed geocoder, opening home starts FetchAddressIntentService, which sends the address and
 * coordinates to the backend and sets isLocationUpdated; a second opening then starts no service.
 * The coarse location prompt, after a denial, is asked again only once a day has passed, and not
 * at all once locationPermissionIgnoreCount reaches 3, with the time kept in
 * locationPermissionIgnoreTime. setUp resets the app through HomeScreens.freshApp before each
 * test.
 */
package com.bratatia.droidapp.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bratatia.backend.ServerState;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchAddressIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    /** The device's geocoding service, which Robolectric does not have. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "12 Park Road");
            address.setAddressLine(1, "Pune");
            List<Address> list = new ArrayList<>();
            list.add(address);
            return list;
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeReportsTheDevicesAddressOnce() throws Exception {
        String me = HomeScreens.id(Backend.signUp(app, "PARENT"));
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        // Gives the network provider a last known fix at 18.52, 73.85; the latitude is looked for
        // in the text the backend stores.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        HomeScreens.open();
        Intent fetch = TestSupport.startedService(FetchAddressIntentService.class);
        Robolectric.buildService(FetchAddressIntentService.class, fetch).create().startCommand(0, 1);
        // Waits for the flag before reading the backend's copy of the location.
        TestSupport.idleUntil(() -> SharedPrefsUtils.getBooleanPreference(app, "isLocationUpdated", false));
        String location = ServerState.location(me);
        assertTrue(location, location.contains("12 Park Road") && location.contains("Pune") && location.contains("18.52"));

        // Once the flag is set, a second opening of home must not start the service again.
        HomeScreens.open();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theLocationPermissionIsAskedAgainAfterADayAtMostThreeTimes() throws Exception {
        Backend.signUp(app, "PARENT");
        HomeActivity home = openWithoutPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // A denial answered through onRequestPermissionsResult raises the ignore count from 0 to
        // 1.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, SharedPrefsUtils.getIntegerPreference(app, "locationPermissionIgnoreCount", 0));
        // Reopened the same day, home asks nothing.
        assertNull(shadowOf(openWithoutPermission()).getLastRequestedPermission());

        // Moving the last ignore two days back makes home ask again, as more than a day has
        // passed.
        SharedPrefsUtils.setLongPreference(app, "locationPermissionIgnoreTime", System.currentTimeMillis() - 2 * 86400000L);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(openWithoutPermission()).getLastRequestedPermission().requestedPermissions[0]);
        // At a count of 3 home stops asking even though the ignore time still lies two days back.
        SharedPrefsUtils.setIntegerPreference(app, "locationPermissionIgnoreCount", 3);
        assertNull(shadowOf(openWithoutPermission()).getLastRequestedPermission());
    }

    /**
     * Builds a new HomeActivity straight through Robolectric's setup; the caller then reads
     * whether that instance asked for the permission.
     */
    private static HomeActivity openWithoutPermission() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }
}
