/*
 * Exercises the image detail screen under Robolectric against the test backend, covering what the
 * uploader and other parents see and can do with an artwork and its comments. setUp signs up a
 * parent named Ann, and every test reuses that id as the uploader; a later Backend.signUp inside a
 * test brings in a second parent who acts as the viewer. Tests reach the screen either through
 * tapCard, which goes via a home feed card, or through DetailScreens.open. They then act on views,
 * menus and dialogs and check toasts, started intents, local broadcasts, the local store and the
 * server's state. Asynchronous work is awaited with idleUntil polling, with short idle calls where
 * image loading or paging needs time.
 */
package com.bratatia.droidapp.ui.imagedetail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratatia.backend.BackendServer;
import com.bratatia.backend.ServerState;
import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.LatestFeedsItem;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.comment;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.commentRow;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.menu;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    /**
     * Application context from Robolectric, used to sign up accounts and to reach the
     * LocalBroadcastManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Id string returned by the sign-up in setUp; passed to upload, comment and open wherever the
     * uploader acts.
     */
    private String artist;

    /**
     * Runs before each test in this order: HomeScreens.freshApp, then the sign-up, then naming the
     * account Ann. Ann is the name txt_child_name shows for artworks uploaded without a child.
     */
    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        artist = Backend.signUp(context, "PARENT");
        HomeScreens.name(artist, "Ann");
    }

    /**
     * Taps the first row of home feed 1, builds the detail activity from the intent that tap
     * started, and returns it once DetailScreens.loaded hands it back. The artwork under test must
     * be that first row, which holds in tests that upload exactly one artwork before opening home.
     */
    private ImageDetailActivity tapCard(HomeActivity home) throws Exception {
        HomeScreens.row(HomeScreens.feed(home, 1), 0).findViewById(R.id.ll_inner).performClick();
        return DetailScreens.loaded(Robolectric.buildActivity(ImageDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get());
    }

    @Test
    public void aTappedCardShowsTheArtworkWithItsCommentsAndKeepsItForOfflineVisits() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        comment(artist, id, "Thanks");
        // A second parent signs up so that the card is opened by someone other than the uploader.
        Backend.signUp(context, "PARENT");
        ImageDetailActivity detail = tapCard(HomeScreens.open());
        assertEquals("Sun", DetailScreens.text(detail, R.id.txt_image_title));
        assertEquals("Ann", DetailScreens.text(detail, R.id.txt_child_name));
        assertEquals("A test picture", DetailScreens.text(detail, R.id.txt_des));
        assertEquals("Painting", DetailScreens.text(detail, R.id.txt_image_category_type));
        // Row 0 is the only comment, the one the uploader left before the viewer signed up.
        assertEquals("Thanks", text(commentRow(detail, 0), R.id.txt_comment));

        // With the server stopped, a new detail activity given only the imageId extra must still
        // show title and artist. The awaited toast marks the failed fetch as handled, and the
        // shown values must then come from what the online visit stored locally.
        BackendServer.stop();
        ImageDetailActivity offline = Robolectric.buildActivity(ImageDetailActivity.class, new Intent().putExtra("imageId", id)).setup().get();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sun", DetailScreens.text(offline, R.id.txt_image_title));
        assertEquals("Ann", DetailScreens.text(offline, R.id.txt_child_name));
        // Restarts the server for the tests that follow.
        Backend.start();
    }

    /**
     * NATIVE graphics mode makes bitmap drawing, PNG compression and JPEG decoding real, which the
     * pixel checks below rely on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTallPictureIsSharedAsTheScreenItShowsOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestSupport.installFacebook();
        // The bitmap is 64 by 96 pixels, taller than wide, and filled solid red so that any pixel
        // of the picture reads as red.
        Bitmap tall = Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tall.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The child has class 3, so txt_child_class has text for the whole-line check below to
        // measure; passing its id to upload credits the artwork to Mira.
        String kid = Backend.addChild(artist, "{\"fullName\":\"Mira\",\"classAttended\":\"3\"}");
        ImageDetailActivity detail = open(artist, Backend.upload(artist, "Tall", kid, png.toByteArray())).get();
        ImageView image = detail.findViewById(R.id.img_custom);
        // Polls until the drawable is taller than wide, meaning the uploaded 64 by 96 picture is
        // the one shown.
        TestSupport.idleUntil(() -> {
            HomeScreens.idle(300); // Picasso hands its decoded pictures over in batches, 200 ms apart
            return image.getDrawable().getIntrinsicHeight() > image.getDrawable().getIntrinsicWidth();
        });
        HomeScreens.idle(300); // and fades each one in over 200 ms

        detail.findViewById(R.id.img_share_icon).performClick();
        // Waits for the share dialog to be showing before tapping its Facebook button, whose
        // started intent carries the shared file's Uri in EXTRA_STREAM.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_facebook).performClick();
        Uri shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap jpeg = BitmapFactory.decodeFile(UploadScreens.fileAt(shared).getPath());
        // Screen and capture coordinates are taken as equal, so a point y pixels from the window
        // top is row y of the JPEG. The centre column is sampled at the picture's middle row and
        // at its last row. For example, if the view laid out 96 tall at top T, rows T+48 and T+95
        // are checked. Both must be strong red (red above 200, green below 60, which leaves room
        // for JPEG error), so the capture holds the picture down to its bottom edge.
        int top = detail.findViewById(R.id.fl_image).getTop();
        for (int y : new int[]{top + image.getHeight() / 2, top + image.getHeight() - 1}) {
            int pixel = jpeg.getPixel(jpeg.getWidth() / 2, y);
            assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
        }
        // The header's and the title box's lines show whole, on screen and in the shared picture.
        View category = detail.findViewById(R.id.txt_image_category_type);
        // Re-measures each line at its laid-out width with an UNSPECIFIED height spec, which is
        // the 0 passed. If the height it asks for equals the height it got, no part of its text is
        // cut off.
        for (int id : new int[]{R.id.txt_child_name, R.id.txt_child_class, R.id.txt_image_title, R.id.txt_image_category_type}) {
            View line = detail.findViewById(id);
            int shown = line.getHeight();
            line.measure(View.MeasureSpec.makeMeasureSpec(line.getWidth(), View.MeasureSpec.EXACTLY), 0);
            assertEquals(line.getMeasuredHeight(), shown);
        }
        // Scans the category line's window rectangle in the JPEG. At least one pixel with red
        // below 160 must appear there, showing that the line's text reached the capture and not
        // only the layout.
        int[] at = new int[2];
        category.getLocationInWindow(at);
        boolean inked = false;
        for (int y = at[1]; y < at[1] + category.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + category.getWidth(); x++) inked |= Color.red(jpeg.getPixel(x, y)) < 160;
        }
        assertTrue(inked);
    }

    @Test
    public void commentsArePagedUntilTheNullCursor() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        // There are 21 comments, one more than the first page of 20 holds, so exactly one more
        // page is needed.
        for (int i = 0; i < 21; i++) comment(artist, id, "C" + i);
        ImageDetailActivity detail = open(artist, id).get();
        RecyclerView list = detail.findViewById(R.id.rv_comments);
        assertEquals(20, list.getAdapter().getItemCount());
        // Asking for row 19, the last of the first page, is what brings in the next page; the idle
        // gives that request time to start.
        commentRow(detail, 19);
        HomeScreens.idle(300);
        // While the next page loads, row 20 is the loading footer, which has no comment text.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 21
                && commentRow(detail, 20).findViewById(R.id.txt_comment) != null && "C20".equals(text(commentRow(detail, 20), R.id.txt_comment)));
        assertEquals("C20", text(commentRow(detail, 20), R.id.txt_comment));
        // After a further idle the count stays 21. The second page ended with a null cursor, so no
        // further page is requested and no loading row is left behind.
        HomeScreens.idle(300);
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void comingBackAfterTheSecondPageShowsTheCommentsFromTheFirstAgain() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        for (int i = 0; i < 21; i++) comment(artist, id, "C" + i);
        ActivityController<ImageDetailActivity> detail = open(artist, id);
        RecyclerView list = detail.get().findViewById(R.id.rv_comments);
        commentRow(detail.get(), 19);
        HomeScreens.idle(300);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 21
                && commentRow(detail.get(), 20).findViewById(R.id.txt_comment) != null && "C20".equals(text(commentRow(detail.get(), 20), R.id.txt_comment)));

        // Pausing and resuming reloads the comments: the list drops back to the first page of 20,
        // starting again at C0, instead of keeping the 21 rows it had.
        TestSupport.idleUntilAnswered(() -> detail.pause().resume());
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("C0", text(commentRow(detail.get(), 0), R.id.txt_comment));
    }

    @Test
    public void theImageOpensFullScreen() throws Exception {
        ImageDetailActivity detail = open(artist, Backend.upload(artist, "Sun", null)).get();
        detail.findViewById(R.id.img_custom).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The URL handed to FullscreenActivity must point under the backend's media path; tapping
        // txt_close then finishes that activity.
        assertTrue(intent.getStringExtra("imageUrl").startsWith(Backend.BASE + "media/"));
        FullscreenActivity full = Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
        full.findViewById(R.id.txt_close).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void myCommentIsDeletedAfterTheConfirmDialog() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        // The comment's author differs from the uploader. The menu shown on one's own comment
        // offers Edit then Delete, in that order.
        String me = Backend.signUp(context, "PARENT");
        comment(me, id, "Oops");
        ImageDetailActivity detail = open(me, id).get();
        commentRow(detail, 0).findViewById(R.id.txt_comment_menu).performClick();
        assertEquals(Arrays.asList("Edit", "Delete"), DetailScreens.menuTitles());
        menu("Delete");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming must empty both the on-screen list and the server's comment list, so the
        // deletion went through on both sides.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = detail.findViewById(R.id.rv_comments);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DetailScreens.comments(me, id).size());
    }

    @Test
    public void othersReportTheArtworkAndItsCommentsWhereTheUploaderSeesTheEditMenu() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        String commentId = comment(artist, id, "Thanks");
        // The screen is opened by a newly signed-up parent who is not the uploader, so the
        // uploader's menu icon rl_round_icon_shape is GONE.
        ImageDetailActivity detail = open(Backend.signUp(context, "PARENT"), id).get();
        assertEquals(View.GONE, detail.findViewById(R.id.rl_round_icon_shape).getVisibility());
        detail.findViewById(R.id.img_report).performClick();
        menu("Inappropriate");
        // On another person's comment the menu holds Report alone; choosing it opens a second menu
        // of reasons.
        commentRow(detail, 0).findViewById(R.id.txt_comment_menu).performClick();
        assertEquals(Arrays.asList("Report"), DetailScreens.menuTitles());
        menu("Report");
        menu("Copyrighted");
        // The flags are compared as sets once both have arrived, since the two reports may reach
        // the server in either order. Each entry pairs the kind, the id and the reason.
        TestSupport.idleUntil(() -> ServerState.flags().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("content " + id + " INAPPROPRIATE", "comment " + commentId + " COPYRIGHTED")), new HashSet<>(ServerState.flags()));

        ImageDetailActivity mine = open(artist, id).get();
        // The stored copy another viewer left is drawn first; the uploader's own details follow.
        TestSupport.idleUntil(() -> mine.findViewById(R.id.rl_round_icon_shape).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_round_icon_shape).getVisibility());
    }

    @Test
    public void deletingMyArtworkClearsTheCachesAndTellsTheFeeds() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        // The screen is opened via a feed card, so the feed's local cache holds this artwork
        // before the deletion.
        ImageDetailActivity detail = tapCard(HomeScreens.open());
        List<String> deleted = new ArrayList<>();
        // The receiver is registered before the delete so that the feeddeleted broadcast is
        // caught; each broadcast adds its gallery_content_id to deleted.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                deleted.add(intent.getStringExtra("gallery_content_id"));
            }
        }, new IntentFilter("feeddeleted"));

        detail.findViewById(R.id.rl_round_icon_shape).performClick();
        menu("Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once deletion is done. After that, exactly one broadcast with this
        // id must have been sent, the stored detail and the LatestFeedsItem cache must be empty,
        // and the server must answer FAIL_ENTITY_NOT_FOUND.
        TestSupport.idleUntil(detail::isFinishing);
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(id), deleted);
        assertNull(LocalStorageUtil.getDetail(id));
        assertTrue(LocalStorageUtil.getAll(new LatestFeedsItem()).isEmpty());
        assertEquals("FAIL_ENTITY_NOT_FOUND", Backend.call("GET", "api/content/details/" + id, artist, null).get("outcome").getAsString());
    }

    @Test
    public void anUnknownArtworkIsToldInAToast() throws Exception {
        // DetailScreens.as(artist) is called before the activity is built with the id nope, which
        // matches no artwork, and the screen must report that in a toast.
        DetailScreens.as(artist);
        Robolectric.buildActivity(ImageDetailActivity.class, new Intent().putExtra("imageId", "nope")).setup();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The image could not be found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBlankCommentIsNotSent() throws Exception {
        String id = Backend.upload(artist, "Sun", null);
        ImageDetailActivity detail = open(artist, id).get();
        EditText input = detail.findViewById(R.id.edt_comment);
        // Three spaces are sent first and Nice second. Only one comment may result, both in the
        // list and on the server, so the whitespace-only text was dropped.
        input.setText("   ");
        detail.findViewById(R.id.img_send).performClick();
        input.setText("Nice");
        detail.findViewById(R.id.img_send).performClick();
        RecyclerView list = detail.findViewById(R.id.rv_comments);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Nice", text(commentRow(detail, 0), R.id.txt_comment));
        assertEquals(1, DetailScreens.comments(artist, id).size());
    }
}
