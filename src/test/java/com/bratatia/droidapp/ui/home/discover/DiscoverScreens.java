package com.bratatia.droidapp.ui.home.discover;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;

/**
 * Seeds the discover screens' data the way other devices would, and opens the discover tab.
 */
public final class DiscoverScreens {

    private DiscoverScreens() {
    }

    /**
     * A parent "Pat" whose child "Kim" made "Sun": in the "My Family" gallery, the "Space Explorers"
     * competition and, through the curator, Featured, with the curator's star. Returns Sun's id; the
     * curator stays signed in.
     */
    public static String seed(Context context) throws Exception {
        String parent = Backend.signUp(context, "PARENT");
        HomeScreens.name(parent, "Pat");
        String sun = Backend.upload(parent, "Sun", child(parent, "Kim"));
        Backend.call("POST", "api/content/add-to-collections", parent, "{\"contentId\":\"" + sun + "\",\"addToIds\":[\"col-my-family\"]}");
        Backend.call("POST", "api/content/add-to-competitions", parent, "{\"contentId\":\"" + sun + "\",\"addToIds\":[\"comp-space\"]}");
        String curator = Backend.signUpOrIn(context, "PARENT", "curator@mail.example");
        HomeScreens.name(curator, "Cora");
        Backend.call("POST", "api/content/add-to-collections", curator, "{\"contentId\":\"" + sun + "\",\"addToIds\":[\"col-featured\"]}");
        Backend.call("POST", "api/content/star", curator, "{\"target\":\"" + sun + "\",\"star\":true}");
        return sun;
    }

    /** Adds a child profile in class 3, as the add-child screen would, and returns its id. */
    public static String child(String parent, String name) throws Exception {
        return Backend.addChild(parent, "{\"fullName\":\"" + name + "\",\"classAttended\":\"3\"}");
    }

    /** Home, on the discover tab, once the featured grid has answered. */
    public static HomeActivity openHub() throws InterruptedException {
        HomeActivity home = HomeScreens.open();
        home.toggleBottomNavigation(1);
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> !home.findViewById(R.id.loading_feature).isShown());
        return home;
    }

    public static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row at a position of the list with that id, once the list holds that many rows. */
    public static View row(HomeActivity home, int listId, int position) throws InterruptedException {
        TestSupport.idleUntil(() -> {
            RecyclerView list = home.findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > position;
        });
        return HomeScreens.row(home.findViewById(listId), position);
    }

    /** Taps a view and lets the screen it opens start. */
    public static void tap(View view) {
        view.performClick();
        HomeScreens.idle(1100);
    }
}
