package com.bratatia.droidapp.ui.imagedetail;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the artwork screen in tests: signs a user in as the home screen leaves it, opens an
 * artwork and waits for its details and comments, and taps popup menu items by title.
 */
public final class DetailScreens {

    private DetailScreens() {
    }

    /** The token and the profile stored, as after the home screen has loaded them. */
    public static void as(String token) throws Exception {
        FirebaseUserUtils.saveUserToken(RuntimeEnvironment.getApplication(), token);
        FirebaseUserUtils.saveCurrentUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(Backend.call("GET", "api/profile", token, null).get("result"), CurrentUser.class));
    }

    public static ActivityController<ImageDetailActivity> open(String token, String contentId) throws Exception {
        as(token);
        ActivityController<ImageDetailActivity> detail = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("imageId", contentId).putExtra("isCommentClick", 0)).setup();
        loaded(detail.get());
        return detail;
    }

    /** Waits for the details and the first page of comments. */
    public static ImageDetailActivity loaded(ImageDetailActivity detail) throws Exception {
        TestSupport.idleUntil(() -> !text(detail, R.id.txt_image_title).isEmpty() && detail.findViewById(R.id.loading_comment).getVisibility() == View.GONE);
        return detail;
    }

    public static View commentRow(Activity detail, int position) {
        return HomeScreens.row(detail.findViewById(R.id.rv_comments), position);
    }

    /** Comments as another device would; returns the comment's id. */
    public static String comment(String token, String contentId, String text) throws Exception {
        return Backend.call("POST", "api/comments/add-to/" + contentId, token, "{\"data\":\"" + text + "\"}").getAsJsonObject("result").get("id").getAsString();
    }

    public static JsonArray comments(String token, String contentId) throws Exception {
        return Backend.call("GET", "api/comments/on-content/" + contentId, token, null).getAsJsonObject("result").getAsJsonArray("matches");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The error a TextInputLayout shows, or null. */
    public static String error(Activity activity, int id) {
        CharSequence error = ((android.support.design.widget.TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static ListView menuList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static List<String> menuTitles() {
        ListView list = menuList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        return titles;
    }

    /** Taps the item of the open popup menu that has this title. */
    public static void menu(String title) {
        int i = menuTitles().indexOf(title);
        if (i < 0) fail("no menu item " + title + " in " + menuTitles());
        menuList().performItemClick(null, i, 0);
    }
}
