/*
 * Robolectric tests of the latest-uploads feed: rows and cache after a refresh, paging, gap rows,
 * comments, sharing, opening profiles from a card's head, and following from a card. Each test
 * seeds the server through Backend with an uploader named Ann, signs the viewer up last, opens
 * home and waits for rows with HomeScreens.feed. row() lays the list out at 1080 by 1920 so cards
 * exist to read or click. One test skips the server and writes rows straight into the local
 * database through cache(). Results are read from the adapter, shadowed toasts, dialogs and
 * started intents, server calls, and LocalStorageUtil.
 */
package com.bratatia.droidapp.ui.home.basefeed.latestfeeds;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.ui.imagedetail.DetailScreens;
import com.bratatia.droidapp.ui.home.discover.DiscoverScreens;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.ui.editprofile.EditProfileActivity;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.otherprofile.OthersProfileFragment;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.LoginScreens;
import com.bratatia.droidapp.ui.login.signup.AccountTypeFragment;
import com.bratatia.droidapp.ui.mutliartistslist.MultiArtistsListActivity;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LatestFeedFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Token of the uploader named Ann, made in setUp.
     */
    private String artist;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        artist = Backend.signUp(context, "PARENT");
        HomeScreens.name(artist, "Ann");
    }

    @Test
    public void theFeedShowsNewUploadsOnPullToRefreshAndKeepsThemInItsCache() throws Exception {
        Backend.upload(artist, "Sun", null);
        Backend.signUp(context, "PARENT");
        // The open count is written before home opens, so the screen reads 5 when it starts and
        // shows the tooltip.
        SharedPrefsUtils.setIntegerPreference(context, "appOpenCount", 5);
        HomeActivity home = HomeScreens.open();
        RecyclerView list = HomeScreens.feed(home, 1);
        assertEquals("Sun", text(row(list, 0), R.id.txt_feed_title));
        assertEquals("Ann", text(row(list, 0), R.id.txt_child_name));
        // On the fifth opening of the app a tooltip points at the pictures, once.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("Tap here to see more.", ((TextView) tip.getContentView()).getText().toString());
        // This flag is written once the tooltip has shown, and it keeps the tooltip from showing
        // again.
        assertTrue(SharedPrefsUtils.getBooleanPreference(context, "isFeedImageTooltip", false));

        Backend.upload(artist, "Moon", null);
        // After the refresh the newer Moon is on top and the cache holds both rows, so the refresh
        // adds rows rather than replacing them.
        HomeScreens.pullToRefresh(home);
        list = HomeScreens.feed(home, 2);
        assertEquals("Moon", text(row(list, 0), R.id.txt_feed_title));
        assertEquals("Sun", text(row(list, 1), R.id.txt_feed_title));
        assertEquals(2, LocalStorageUtil.getAll(new LatestFeedsItem()).size());
    }

    @Test
    public void pagingStopsAtTheNullCursor() throws Exception {
        // 21 uploads make a first page of 20 rows and a second page of one row that comes with a
        // null cursor.
        for (int i = 0; i < 21; i++) Backend.upload(artist, "Art " + i, null);
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        RecyclerView list = HomeScreens.feed(home, 20);
        assertEquals(20, list.getAdapter().getItemCount());

        // Laying out row 19, the last one, makes the list ask for the next page; 300 ms covers the
        // 200 ms paging delay.
        row(list, 19);
        HomeScreens.idle(300);
        LatestFeedsAdapter adapter = (LatestFeedsAdapter) list.getAdapter();
        // Row 20 without an id is not yet a loaded upload, so the wait needs both the count and a
        // real id.
        TestSupport.idleUntil(() -> adapter.getItemCount() == 21 && adapter.getItem(20).getId() != null);
        // Rows run newest first, so the oldest upload, Art 0, is the 21st row.
        assertEquals("Art 0", text(row(list, 20), R.id.txt_feed_title));

        // The second page came with a null cursor: scrolling to its end asks for nothing more.
        row(list, 20);
        // After the last row is reached again, the count stays 21 and that row still has an id, so
        // nothing was appended.
        HomeScreens.idle(300);
        assertEquals(21, adapter.getItemCount());
        assertNotNull(adapter.getItem(20).getId());
    }

    @Test
    public void aGapRowStandsForTheMissingPageUntilTapped() throws Exception {
        Backend.upload(artist, "Old", null);
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        // One old upload is loaded first; then 21 newer ones are made, one more than a refresh
        // brings in.
        HomeScreens.feed(home, 1);
        for (int i = 0; i < 21; i++) Backend.upload(artist, "New " + i, null);

        HomeScreens.pullToRefresh(home);
        // 22 rows: New 20 down to New 1 at positions 0 to 19, a gap row with id "0" at 20, then
        // Old at 21.
        RecyclerView list = HomeScreens.feed(home, 22);
        LatestFeedsAdapter adapter = (LatestFeedsAdapter) list.getAdapter();
        assertEquals("New 1", adapter.getItem(19).getTitle());
        assertEquals("0", adapter.getItem(20).getId());
        assertEquals("Old", adapter.getItem(21).getTitle());
        View gap = row(list, 20);
        assertEquals("Show more", text(gap, R.id.txt_show_more));

        // Tapping the gap loads the missing upload: New 0 takes its place, the count stays 22, and
        // no row with id "0" is left in the cache.
        gap.performClick();
        TestSupport.idleUntil(() -> adapter.getItemCount() == 22 && "New 0".equals(adapter.getItem(20).getTitle()));
        assertEquals("New 0", adapter.getItem(20).getTitle());
        assertEquals("Old", adapter.getItem(21).getTitle());
        assertEquals(0, LocalStorageUtil.getAllByProperty(new LatestFeedsItem(), com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItemDao.Properties.Id, "0").size());
    }

    @Test
    public void aCommentFromACardIsStoredOnTheServer() throws Exception {
        String contentId = Backend.upload(artist, "Sun", null);
        String me = Backend.signUp(context, "PARENT");
        HomeScreens.name(me, "Bea");
        HomeActivity home = HomeScreens.open();
        View card = row(HomeScreens.feed(home, 1), 0);

        // Empty text is refused with a toast; the later count of exactly one comment shows that
        // nothing was stored for it.
        card.findViewById(R.id.img_send).performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());

        ((EditText) card.findViewById(R.id.edt_comment)).setText("Lovely colours");
        card.findViewById(R.id.img_send).performClick();
        TestSupport.idleUntil(() -> "Comment added successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Comment added successfully", ShadowToast.getTextOfLatestToast());
        // The comments are read back from the server, and the author's name Bea shows the comment
        // was stored under the viewer.
        JsonArray comments = DetailScreens.comments(me, contentId);
        assertEquals(1, comments.size());
        assertEquals("Lovely colours", comments.get(0).getAsJsonObject().get("data").getAsString());
        assertEquals("Bea", comments.get(0).getAsJsonObject().getAsJsonObject("by").get("fullName").getAsString());
    }

    @Test
    public void aChildWithoutANameIsSentToTheProfileBeforeCommenting() throws Exception {
        String contentId = Backend.upload(artist, "Sun", null);
        // An email sign-up carries no name: the new child has none yet.
        LoginActivity login = LoginScreens.open();
        LoginScreens.signUpWithEmail(login, LoginScreens.newEmail(), "password1");
        LoginScreens.until(() -> LoginScreens.shown(login) instanceof AccountTypeFragment);
        LoginScreens.tap(login, R.id.btn_child);
        HomeActivity home = HomeScreens.open(LoginScreens.started(login));
        String child = FirebaseUserUtils.getUserToken(context);
        View card = row(HomeScreens.feed(home, 1), 0);
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);

        ((EditText) card.findViewById(R.id.edt_comment)).setText("Nice");
        card.findViewById(R.id.img_send).performClick();
        // With no name, the send shows a dialog instead of posting; its positive button starts
        // EditProfileActivity for the user's own profile, and the server keeps no comment.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted without moving the clock, so the start is recorded before it
        // is read.
        HomeScreens.idle(0);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Own", edit.getStringExtra("userType"));
        assertEquals(0, DetailScreens.comments(child, contentId).size());
    }

    @Test
    public void aPictureIsSharedToWhatsAppAndFacebook() throws Exception {
        // The permissions are granted before home opens, so the share path runs without stopping
        // for a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String contentId = Backend.upload(artist, "Sun", null);
        Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        RecyclerView list = HomeScreens.feed(home, 1);

        Intent whatsapp = share(home, list, R.id.btn_share_whatspp);
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The picture goes out as a URI from the app's file provider, and the text names the
        // uploader and links to the item by its content id.
        assertEquals("com.bratatia.droidapp.fileProvider", ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("Ann"));
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("app/item/" + contentId));

        // While the app is not installed no intent starts and a toast says so; after
        // TestSupport.installFacebook the same tap starts a send aimed at its package.
        assertNull(share(home, list, R.id.btn_share_facebook));
        assertEquals("Facebook is not installed !", ShadowToast.getTextOfLatestToast());
        TestSupport.installFacebook();
        Intent facebook = share(home, list, R.id.btn_share_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("com.bratatia.droidapp.fileProvider", ((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("app/item/" + contentId));
    }

    /**
     * Opens the first card's share popup, taps the given target, checks that the popup has closed,
     * and returns the next started intent, or null if none started.
     */
    private Intent share(HomeActivity home, RecyclerView list, int target) {
        row(list, 0).findViewById(R.id.img_share_icon).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(target).performClick();
        assertFalse(popup.isShowing());
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theCardHeadOpensTheProfileTheUploaderTypeCallsFor() throws Exception {
        Backend.signUp(context, "PARENT");
        // Five cached rows with dateCreated 7 down to 3, so a1 to a5 sit at positions 0 to 4.
        cache("{id:'a1', dateCreated:7, starredByCount:0, uploader:{id:'org', accountType:'ORG', fullName:'Org'}, creator:{id:'kid1', accountType:'CHILD', fullName:'Kid'}}",
                "{id:'a2', dateCreated:6, starredByCount:0, uploader:{id:'edu', accountType:'EDUCATOR', fullName:'Edu', org:{id:'school', accountType:'SCHOOL', fullName:'School'}}}",
                "{id:'a3', dateCreated:5, starredByCount:0, uploader:{id:'asc', accountType:'ASSOCIATE', fullName:'Asc'}}",
                "{id:'a4', dateCreated:4, starredByCount:0, uploader:{id:'mum', accountType:'PARENT', fullName:'Mum'}, creator:{id:'kid4', accountType:'CHILD', fullName:'Kid'}}",
                "{id:'a5', dateCreated:3, starredByCount:0, multiArtist:true, uploader:{id:'mum', accountType:'PARENT', fullName:'Mum'}, creator:{id:'kid4', accountType:'CHILD', fullName:'Kid'}}");
        HomeActivity home = HomeScreens.open();
        // An ORG uploader with a child creator opens the child, an EDUCATOR opens its org, an
        // ASSOCIATE opens its own profile, and a PARENT with a child creator opens the child.
        assertEquals("kid1", profileOpenedFromHead(home, 0));
        assertEquals("school", profileOpenedFromHead(home, 1));
        assertEquals("asc", profileOpenedFromHead(home, 2));
        assertEquals("kid4", profileOpenedFromHead(home, 3));

        // A multiArtist row opens the artists list for that item instead of a profile.
        row(HomeScreens.feed(home, 5), 4).findViewById(R.id.rl_feed_head).performClick();
        Intent artists = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiArtistsListActivity.class.getName(), artists.getComponent().getClassName());
        assertEquals("a5", artists.getStringExtra("imageId"));
    }

    /** Feed rows as an earlier visit would have stored them. */
    private void cache(String... items) {
        // Rows are parsed with Gson and stored together with the users they point to.
        List<LatestFeedsItem> rows = new ArrayList<>();
        for (String json : items) {
            LatestFeedsItem item = new Gson().fromJson(json, LatestFeedsItem.class);
            // A row stores only its creator's id, so the creator entity is saved alongside it.
            if (item.getCreator() != null) {
                item.setCreatrId(item.getCreator().getId());
                LocalStorageUtil.put(item.getCreator());
            }
            // Every row needs an uploader: a JSON row without one throws here.
            item.setUploadrId(item.getUploader().getId());
            // An educator's org is saved and linked by id in the same way as the creator.
            if (item.getUploader().getOrg() != null) {
                item.getUploader().setOrgId(item.getUploader().getOrg().getId());
                LocalStorageUtil.put(item.getUploader().getOrg());
            }
            LocalStorageUtil.put(item.getUploader());
            rows.add(item);
        }
        // All rows are stored in one call, after every user they point to.
        LocalStorageUtil.put(rows.toArray());
    }

    /**
     * Taps a card's head, reads the userID argument the opened profile received, then pops the
     * profile off the back stack and idles so the feed is back for the next tap.
     */
    private String profileOpenedFromHead(HomeActivity home, int position) throws Exception {
        row(HomeScreens.feed(home, 5), position).findViewById(R.id.rl_feed_head).performClick();
        // Running the pending transaction makes the profile the shown fragment before its
        // arguments are read.
        home.getSupportFragmentManager().executePendingTransactions();
        String id = ((OthersProfileFragment) DiscoverScreens.shown(home)).getArguments().getString("userID");
        home.getSupportFragmentManager().popBackStackImmediate();
        HomeScreens.idle(300);
        return id;
    }

    @Test
    public void followingTheCreatorFromACard() throws Exception {
        String artistId = HomeScreens.id(artist);
        String kim = Backend.signUp(context, "PARENT");
        HomeScreens.name(kim, "Kim");
        // Kim uploads first and Ann second, so Ann's card is newer and sits at row 0, with Kim's
        // below it.
        Backend.upload(kim, "Moon", null);
        Backend.upload(artist, "Sun", null);
        String me = Backend.signUp(context, "PARENT");
        HomeActivity home = HomeScreens.open();
        RecyclerView list = HomeScreens.feed(home, 2);
        View card = row(list, 0);
        // Kim's card, below, is drawn after Ann's: the tap must still follow Ann.
        assertEquals("Kim", text(row(list, 1), R.id.txt_child_name));
        assertEquals("Ann", text(card, R.id.txt_child_name));
        assertEquals("Follow", text(card, R.id.txt_follow));

        // The follow is checked on both accounts on the server, and on the cached row whose
        // creator is Ann.
        card.findViewById(R.id.txt_follow).performClick();
        TestSupport.idleUntil(() -> "Followed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Followed", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Backend.call("GET", "api/profile", me, null).getAsJsonObject("result").get("numFollowing").getAsString());
        assertEquals("1", Backend.call("GET", "api/profile", artist, null).getAsJsonObject("result").get("numFollowers").getAsString());
        // findFirst().get() throws, failing the test, if no cached row has Ann as its creator.
        LatestFeedsItem cached = LocalStorageUtil.getAll(new LatestFeedsItem()).stream().filter(i -> artistId.equals(i.getCreatrId())).findFirst().get();
        assertTrue(cached.isFollowedByCaller());
    }
}
