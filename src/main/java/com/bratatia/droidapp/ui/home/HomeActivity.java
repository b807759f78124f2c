package com.bratatia.droidapp.ui.home;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

/**
 * The home screen of a signed-in user: a bottom navigation over fragment_container (feeds 0,
 * discover 1, upload 2, notifications 3, profile 4) and a drawer.
 */
public class HomeActivity extends BaseActivity {

    private BottomNavigationView bottomNavigation;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Reaching home ends the first launch: the splash no longer sends the user to pre-login.
        SharedPrefsUtils.setBooleanPreference(this, "isFirstLaunch", false);
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNavigation = findViewById(R.id.bottom_navigation);
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
