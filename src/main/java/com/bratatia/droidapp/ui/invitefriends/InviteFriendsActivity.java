package com.bratatia.droidapp.ui.invitefriends;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.InviteResult;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.BaseActivity;

/**
 * Shows the user's (extra userId) invite code and shares the invite message with its link.
 */
public class InviteFriendsActivity extends BaseActivity {

    private InviteResult mInvite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        TextView txtCode = findViewById(R.id.txt_invite_code);
        findViewById(R.id.txt_back_icon).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            if (mInvite != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, mInvite.getInviteMsg() + " " + mInvite.getInviteUrl());
                startActivity(Intent.createChooser(share, getString(R.string.invite_friends)));
            }
        });
        new AppController(this, getLifecycle()).getInviteLink(getIntent().getStringExtra("userId"), new ICallback<InviteResult>() {
            @Override
            public void getResponse(InviteResult result) {
                mInvite = result;
                txtCode.setText(result.getInviteCode());
            }

            @Override
            public void onFailure(VolleyError error) {
                String msg = ParseNetworkErrors.parseVolleyError(error);
                Toast.makeText(InviteFriendsActivity.this, msg == null || msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
