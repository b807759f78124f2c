/*
 * Fills the invite screen from cached preferences first, then from three independent server calls
 * started in onCreate. Remote config supplies the popup text, getInviteLink supplies the code, URL
 * and message, and canUseInviteCode decides whether the code-entry section shows. The answers can
 * arrive in any order, and each touches its own views. showInvite is reached both from the cache
 * and from the invite-link answer, which keeps inviteMsg and the share button in step. Share sends
 * inviteMsg through a chooser, and the use-code button checks the field and then calls
 * useInviteCode.
 */
package com.bratatia.droidapp.ui.invitefriends;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.CanUseInviteCodeResult;
import com.bratatia.droidapp.entities.InviteResult;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.responseobj.RemoteConfigResponse;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

/**
 * Invite friends: shows the user's invite code and shares the invite message, whose link carries
 * type=referral and the code that sign-up redeems. A user who has not used a code yet can enter a
 * friend's code here. Extra "userId": the signed-in principal's id.
 */
public class InviteFriendsActivity extends BaseActivity {

    private AppController mAppController;
    private TextView txtInviteCode;
    private Button btnShareInvite;
    private View llUseCode;
    private ProgressBar mProgressBar;
    /**
     * Text passed to the share intent. Only showInvite sets it, so it stays null until a cached or
     * fetched message exists.
     */
    private String inviteMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        mAppController = new AppController(this, getLifecycle());
        String userId = getIntent().getStringExtra("userId");
        Utils.firebaseEventLog("invitefriendsscreen", "action", "open");

        findViewById(R.id.txt_back_icon).setOnClickListener(v -> finish());
        TextView txtInvitePopupMsg = findViewById(R.id.txt_invite_popup_msg);
        txtInviteCode = findViewById(R.id.txt_invite_code);
        btnShareInvite = findViewById(R.id.btn_share_invite);
        llUseCode = findViewById(R.id.ll_use_code);
        mProgressBar = findViewById(R.id.loading_spinner);

        // The last answers are shown at once; the server's answers replace them.
        String popupMsg = SharedPrefsUtils.getStringPreference(this, AppConstants.sKEY_INVITE_POPUP_MSG);
        // With no cached text, the layout's own text stays in place.
        if (popupMsg != null) txtInvitePopupMsg.setText(popupMsg);
        // On the first opening nothing is cached, so both values are null: the code shows empty
        // and sharing stays disabled.
        showInvite(SharedPrefsUtils.getStringPreference(this, AppConstants.sKEY_INVITE_CODE),
                SharedPrefsUtils.getStringPreference(this, AppConstants.sKEY_INVITE_MSG));

        mAppController.remoteConfig(new ICallback<RemoteConfigResponse.RemoteConfigResult>() {
            @Override
            public void getResponse(RemoteConfigResponse.RemoteConfigResult result) {
                // A null popup text from the server leaves both the shown text and the cache
                // unchanged.
                if (result.getInvitePopupMsg() != null) {
                    SharedPrefsUtils.setStringPreference(InviteFriendsActivity.this, AppConstants.sKEY_INVITE_POPUP_MSG, result.getInvitePopupMsg());
                    txtInvitePopupMsg.setText(result.getInvitePopupMsg());
                }
            }

            @Override
            public void onFailure(VolleyError error) {
            }
        });

        mProgressBar.setVisibility(View.VISIBLE);
        mAppController.getInviteLink(userId, new ICallback<InviteResult>() {
            @Override
            public void getResponse(InviteResult result) {
                mProgressBar.setVisibility(View.GONE);
                // Code, URL and message are all cached for the next opening; the URL is stored but
                // not shown here.
                SharedPrefsUtils.setStringPreference(InviteFriendsActivity.this, AppConstants.sKEY_INVITE_CODE, result.getInviteCode());
                SharedPrefsUtils.setStringPreference(InviteFriendsActivity.this, AppConstants.sKEY_INVITE_URL, result.getInviteUrl());
                SharedPrefsUtils.setStringPreference(InviteFriendsActivity.this, AppConstants.sKEY_INVITE_MSG, result.getInviteMsg());
                showInvite(result.getInviteCode(), result.getInviteMsg());
            }

            @Override
            public void onFailure(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                // "user" fills the not-found template, so an unknown user id is reported as a
                // missing user.
                toastError(error, "user");
            }
        });

        mAppController.canUseInviteCode(new ICallback<CanUseInviteCodeResult>() {
            @Override
            public void getResponse(CanUseInviteCodeResult result) {
                // The section is hidden when the server says the user cannot use a code and also
                // when the check fails.
                llUseCode.setVisibility(result.getCanUse() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(VolleyError error) {
                llUseCode.setVisibility(View.GONE);
            }
        });

        btnShareInvite.setOnClickListener(v -> {
            // userId is the extra read in onCreate; getStringExtra gives null when it is absent.
            Utils.firebaseEventLog("invite_friends_share", "userID", userId);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, inviteMsg);
            startActivity(Intent.createChooser(share, getString(R.string.children_invite_share_title)));
        });

        EditText edtInviteCode = findViewById(R.id.edt_invite_code);
        TextInputLayout txtInputInviteCode = findViewById(R.id.txt_input_invite_code);
        findViewById(R.id.btn_use_code).setOnClickListener(v -> {
            String code = edtInviteCode.getText().toString().trim();
            // Blank input sets the field error and sends nothing. A non-blank entry clears the
            // error before the request.
            if (TextUtils.isEmpty(code)) {
                txtInputInviteCode.setError(getString(R.string.error_field_required));
                return;
            }
            txtInputInviteCode.setError(null);
            mAppController.useInviteCode(code, new ICallback<Boolean>() {
                @Override
                public void getResponse(Boolean used) {
                    // The flag records that a code was used, and hiding the section prevents a
                    // second entry from this screen.
                    SharedPrefsUtils.setBooleanPreference(InviteFriendsActivity.this, AppConstants.sKEY_HAVE_INVITE_CODE, true);
                    llUseCode.setVisibility(View.GONE);
                    Toast.makeText(InviteFriendsActivity.this, R.string.children_invite_code_used, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(VolleyError error) {
                    toastError(error, "invite code");
                }
            });
        });
    }

    /** The share button works once there is a message to share. */
    private void showInvite(String code, String msg) {
        inviteMsg = msg;
        // A null code shows as empty text.
        txtInviteCode.setText(code != null ? code : "");
        btnShareInvite.setEnabled(msg != null && !msg.isEmpty());
    }

    private void toastError(VolleyError error, String entity) {
        // An empty or unparsed message gets the fixed fallback. A message equal to the
        // remote-config not-found template is formatted with entity, for example "invite code".
        // Anything else is shown as is.
        String msg = ParseNetworkErrors.parseVolleyError(error);
        if (msg == null || msg.isEmpty()) {
            msg = "Oops! Some thing went wrong please try again later.";
        } else if (msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
            msg = String.format(msg, entity);
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
