/*
 * Robolectric tests of the profile tab of HomeActivity cover the header name, bio, upload count
 * and toolbar title, and the refill after the activity is recreated. They also cover switching to
 * a child through SelectChildActivity, starring, commenting and sharing from the list tab, paging
 * a child's gallery to its end, the empty-gallery notice and the category tab. Each test signs an
 * account up with Backend and seeds data through its API. It then opens the tab with openProfile
 * and waits with gallery or TestSupport.idleUntil, because the screens load asynchronously. The
 * rows under test are read from rv_profile_content.
 */
package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.support.v7.widget.RecyclerView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void theProfileTabShowsMyCountsBioAndGallery() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        // The name and bio exist only on the server before the screen opens, so the header can
        // only get them from its own load.
        Backend.call("POST", "api/users/edit-principal", me, "{\"fullName\":\"Ann\",\"shortBio\":\"I paint\"}");
        Backend.upload(me, "Sun", null);
        Backend.upload(me, "Moon", null);
        HomeActivity home = openProfile();

        assertEquals("Ann", text(home.findViewById(R.id.rl_header), R.id.txt_child_name));
        assertEquals("I paint", ((android.widget.TextView) home.findViewById(R.id.txt_short_bio)).getText().toString());
        // Both uploads were made without a child, so they count for the parent, and the count
        // reads "2".
        assertEquals("2", ((android.widget.TextView) home.findViewById(R.id.txt_upload_count)).getText().toString());
        assertEquals("Parent Profile", ((android.widget.TextView) home.findViewById(R.id.txt_profile_tool_title)).getText().toString());
        // gallery waits for at least two rows, and the next line then pins the count to exactly
        // two.
        RecyclerView grid = gallery(home, 2);
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void myProfileIsFilledAgainWhenTheScreenIsRebuilt() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        Backend.call("POST", "api/users/edit-principal", me, "{\"fullName\":\"Ann\",\"shortBio\":\"I paint\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        // The profile tab is selected only once a current user is stored, so it has an account to
        // load.
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);
        // Index 4 is the profile tab, the same index the settings test uses to reach the settings
        // icon.
        screen.get().toggleBottomNavigation(4);
        HomeScreens.idle(300);
        // As when the phone turns: the profile tab is restored before the new window shows.
        screen.recreate();
        HomeScreens.idle(300);
        // screen.get() is read again after recreate, because recreate replaces the activity
        // instance, and a reference taken earlier would point at the destroyed one.
        assertEquals("I paint", ((android.widget.TextView) screen.get().findViewById(R.id.txt_short_bio)).getText().toString());
    }

    @Test
    public void switchingToMyChildShowsTheChildsProfile() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        // The child exists only on the server, so the picker must list it from there.
        Backend.addChild(me, "{\"fullName\":\"Kid\",\"classAttended\":\"3\",\"dob\":\"01/Jan/2015\"}");
        HomeActivity home = openProfile();
        home.findViewById(R.id.ll_switch_child).performClick();

        // The picker is its own activity, so the row tap is checked there and its result is handed
        // back to home by returnResult.
        SelectChildActivity select = ProfileScreens.picker(home, SelectChildActivity.class, 1);
        RecyclerView children = select.findViewById(R.id.rv_mutual_contact);
        assertEquals("Kid", text(row(children, 0), R.id.txt_child_name));
        row(children, 0).performClick();
        // Tapping a child finishes the picker at once, but the profile changes only when
        // returnResult delivers the result.
        assertTrue(select.isFinishing());
        ProfileScreens.returnResult(home, select);
        // The header changes asynchronously after the result arrives, so the test polls for "Kid"
        // before checking it and the child-profile toolbar title.
        TestSupport.idleUntil(() -> "Kid".equals(text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));
        assertEquals("Kid", text(home.findViewById(R.id.rl_header), R.id.txt_child_name));
        assertEquals(context.getString(R.string.lbl_child_profile), text(home.findViewById(R.id.toolbar), R.id.txt_profile_tool_title));
    }

    @Test
    public void inTheListTabIStarAndCommentOnMyPictures() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.name(me, "Ann");
        String sun = Backend.upload(me, "Sun", null);
        HomeActivity home = openProfile();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        HomeScreens.idle(300);
        RecyclerView list = gallery(home, 1);
        assertEquals("Sun", text(row(list, 0), R.id.txt_feed_title));

        row(list, 0).findViewById(R.id.star_button).performClick();
        // The viewer is also the owner here, so starring one's own picture makes the count one.
        TestSupport.idleUntil(() -> HomeScreens.starCount(me, sun) == 1);
        assertEquals(1, HomeScreens.starCount(me, sun));
        ((EditText) row(list, 0).findViewById(R.id.edt_comment)).setText("Lovely");
        row(list, 0).findViewById(R.id.img_send).performClick();
        // The toast marks the moment the comment post has answered, and the stored comment is then
        // read back through the API.
        TestSupport.idleUntil(() -> "Comment added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // With a single comment, index 0 of the matches array must hold "Lovely".
        assertEquals("Lovely", DetailScreens.comments(me, sun).get(0).getAsJsonObject().get("data").getAsString());

        // These permissions are granted before the share tap, which the test expects to go
        // straight on to the share dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The shared snapshot of the row must fit the drawing cache of this small screen.
        View shared = row(list, 0);
        // An exact 320 by 470 measure and layout fixes the row's size before its snapshot is
        // taken.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        shared.findViewById(R.id.img_share_icon).performClick();
        // The share dialog is the latest dialog shown, and its messaging-app button starts the
        // share intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_whatspp).performClick();
        Intent whatsapp = ProfileScreens.started(home, null);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The shared text must carry the item path ending in this upload's id.
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("app/item/" + sun));
    }

    @Test
    public void myChildsGalleryPagesToItsEnd() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        String kid = Backend.addChild(me, "{\"fullName\":\"Kid\",\"classAttended\":\"3\"}");
        // Twenty-one child uploads are one more than a page of twenty, so the first page holds 20
        // and the second holds 1.
        for (int i = 0; i < 21; i++) Backend.upload(me, "Art " + i, kid);
        // "Mine" is made last, so it is the newest item in the parent's own gallery.
        Backend.upload(me, "Mine", null);
        HomeActivity home = openProfile();
        home.findViewById(R.id.ll_switch_child).performClick();
        SelectChildActivity select = ProfileScreens.picker(home, SelectChildActivity.class, 1);
        row(select.findViewById(R.id.rv_mutual_contact), 0).performClick();
        ProfileScreens.returnResult(home, select);
        // My own gallery (newest first: "Mine") stays until the child's data is in and its gallery replaces it.
        TestSupport.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rv_profile_content);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 20
                    && !"Mine".equals(((ProfileContentAdapter) list.getAdapter()).getItem(0).getTitle());
        });
        RecyclerView grid = home.findViewById(R.id.rv_profile_content);
        // The first page holds twenty items, one short of the twenty-one uploaded.
        assertEquals(20, grid.getAdapter().getItemCount());
        // Rows cached from my own gallery may show first: scrolling to the end again once the
        // server's page (with its cursor) is in asks for the next page, which is the last.
        TestSupport.idleUntil(() -> {
            // Binding the first row and then the last scrolls to the end, and that is what asks
            // for the next page.
            row(grid, 0);
            row(grid, grid.getAdapter().getItemCount() - 1);
            HomeScreens.idle(300);
            // Index 20 must also have a non-null id, so an entry without one does not count as the
            // second page arriving.
            return grid.getAdapter().getItemCount() == 21 && ((ProfileContentAdapter) grid.getAdapter()).getItem(20).getId() != null;
        });
        // Binding the last row again must not load more: with all 21 in, the count stays at 21.
        row(grid, 20);
        HomeScreens.idle(300);
        assertEquals(21, grid.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyGallerySaysSoAndTheCategoryTabOpensACategorysGallery() throws Exception {
        String me = Backend.signUp(context, "PARENT");
        HomeActivity home = openProfile();
        // With no uploads, ll_noImage becomes visible only once the load answers, so the test
        // waits for it.
        TestSupport.idleUntil(() -> home.findViewById(R.id.ll_noImage).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_noImage).getVisibility());

        // This upload is made after the screen opened, so the category gallery opened below must
        // fetch it itself.
        Backend.upload(me, "Sun", null);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        HomeScreens.idle(300);
        // The category tab waits for exactly four categories, and row 0 is the one whose gallery
        // is titled "Paintings".
        TestSupport.idleUntil(() -> ((RecyclerView) home.findViewById(R.id.rv_categories)).getAdapter().getItemCount() == 4);
        row(home.findViewById(R.id.rv_categories), 0).performClick();
        HomeScreens.idle(300);
        // The category gallery is found by its fragment tag, and its list and title are read from
        // that fragment's own view.
        View galleryView = home.getSupportFragmentManager().findFragmentByTag("userGalleryFragment").getView();
        RecyclerView list = galleryView.findViewById(R.id.rv_user_gallery);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Paintings", text(galleryView, R.id.txt_title));
    }


    private HomeActivity openProfile() throws Exception {
        return ProfileScreens.openProfile(context);
    }

    /**
     * Polls until rv_profile_content exists, has an adapter and holds at least rows items, then
     * looks the list up again and returns it. Because the check is "at least", callers assert the
     * exact count themselves.
     */
    private RecyclerView gallery(HomeActivity home, int rows) throws Exception {
        TestSupport.idleUntil(() -> {
            RecyclerView list = home.findViewById(R.id.rv_profile_content);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
        });
        return home.findViewById(R.id.rv_profile_content);
    }
}
