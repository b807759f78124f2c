/*
 * Robolectric tests for retrying and cancelling an org's upload that has not gone through. Each
 * test signs up an ORG account and caches the user first. pending writes a Pending UploadImage
 * row, with a fresh upload URL from the server, in the form UploadActivity keeps. open launches
 * RetryUploadActivity for a row id. The first test retries and follows the upload to the server;
 * the second cancels once from the retry screen and once from the uploading list on the profile.
 */
package com.bratatia.droidapp.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.UploadImage;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.upload.UploadScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetryUploadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Token of the ORG account, used to get upload URLs and to read uploaded content.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
        token = Backend.signUp(app, "ORG");
        UploadScreens.cacheUser();
    }

    @Test
    public void retrySendsTheStoredUploadAgain() throws Exception {
        pending("7", "Harbour");
        RetryUploadActivity retry = open("7");
        // The expected message comes from the remote config value "upload_failed_msg", so the test
        // follows whatever that config returns and not a fixed text.
        assertEquals(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("upload_failed_msg"),
                ((TextView) retry.findViewById(R.id.txt_upload_failed)).getText().toString());
        retry.findViewById(R.id.btn_retry).performClick();
        // Retry closes the screen straight away, before the upload itself has finished.
        assertTrue(retry.isFinishing());
        List<UploadImage> rows = LocalStorageUtil.getAll(new UploadImage());
        assertEquals(1, rows.size());
        // The old row is replaced and not reused: the table still holds one row, but its id is no
        // longer "7".
        assertNotEquals("7", rows.get(0).getId());
        assertEquals("Pending", rows.get(0).getStatus());

        // The background upload deletes the row once it has succeeded.
        TestSupport.idleUntil(() -> LocalStorageUtil.getAll(new UploadImage()).isEmpty());
        assertEquals("Harbour", Backend.call("GET", "api/content/principal?id=" + HomeScreens.id(token), token, null)
                .getAsJsonObject("result").getAsJsonArray("matches").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void aPendingUploadCanBeCancelledHereOrFromTheProfile() throws Exception {
        pending("8", "Bridge");
        RetryUploadActivity retry = open("8");
        retry.findViewById(R.id.btn_cancel).performClick();
        assertTrue(retry.isFinishing());
        // Cancelling deletes the stored row.
        assertTrue(LocalStorageUtil.getAll(new UploadImage()).isEmpty());

        pending("9", "Tower");
        // Opens home directly on the profile fragment, where pending uploads are listed.
        HomeActivity home = HomeScreens.open(new Intent().putExtra("fragmentName", "ProfileFragment"));
        // The null check is needed because the uploading section may not be inflated yet when the
        // fragment is still loading.
        TestSupport.idleUntil(() -> home.findViewById(R.id.ll_uploading) != null && home.findViewById(R.id.ll_uploading).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_uploading).getVisibility());
        // Tapping a pending upload asks for confirmation in an AlertDialog.
        HomeScreens.row((RecyclerView) home.findViewById(R.id.rv_uploading), 0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to cancel this upload ?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles 100 ms so the cancel can complete before the toast, the table and the section are
        // checked.
        HomeScreens.idle(100);
        assertEquals("Upload canceled", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalStorageUtil.getAll(new UploadImage()).isEmpty());
        // The only pending row is gone, so the uploading section is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_uploading).getVisibility());
    }

    private RetryUploadActivity open(String uploadId) {
        return Robolectric.buildActivity(RetryUploadActivity.class, new Intent().putExtra("uploadID", uploadId)).setup().get();
    }

    /** The row UploadActivity keeps for an org's upload that has not gone through. */
    private void pending(String id, String title) throws Exception {
        // The row's id is the uploadID that open passes to RetryUploadActivity.
        UploadImage row = new UploadImage();
        row.setId(id);
        row.setImage(UploadScreens.jpeg());
        row.setTitle(title);
        row.setDes("");
        row.setCategory("ContentCategory:::painting");
        row.setForChild("");
        row.setStatus("Pending");
        // Each row gets a new upload URL from the server, so a retry has a real place to send the
        // image.
        row.setUrl(Backend.call("GET", "api/content/upload-url", token, null).getAsJsonObject("result").get("uploadUrl").getAsString());
        // Started now, so the row looks like an upload that has just begun.
        row.setStartTime(System.currentTimeMillis());
        LocalStorageUtil.put(row);
    }
}
