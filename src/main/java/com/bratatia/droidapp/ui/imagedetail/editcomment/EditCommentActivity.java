/*
 * Prefills an editor with a comment and sends the trimmed text to AppController.editComment. The
 * extras are read once in onCreate, and commentId is kept for the save. Saving shows a loader; the
 * callback either finishes with RESULT_OK or hides the loader and shows a toast, leaving the
 * screen open for another try. Cancel and back both go through onBackPressed.
 */
package com.bratatia.droidapp.ui.imagedetail.editcomment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.BaseActivity;

/**
 * Edits one comment. The text, id and the author's picture arrive in the "commentData",
 * "commentID" and "profilePic" extras; a saved edit returns RESULT_OK, leaving returns
 * RESULT_CANCELED.
 */
public class EditCommentActivity extends BaseActivity {

    private Context mContext;
    private AppController mAppController;
    private String commentId;
    private EditText edtComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        mContext = this;
        mAppController = new AppController(mContext, getLifecycle());

        Intent intent = getIntent();
        commentId = intent.getStringExtra("commentID");

        ImageView imgProfile = findViewById(R.id.img_commenter);
        Glide.with(mContext)
                .load(intent.getStringExtra("profilePic"))
                .centerCrop()
                .placeholder(R.drawable.blank_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(imgProfile);

        edtComment = findViewById(R.id.edt_comment);
        edtComment.setText(intent.getStringExtra("commentData"));
        // Puts the cursor after the prefilled text so typing continues at the end.
        edtComment.setSelection(edtComment.getText().length());

        findViewById(R.id.txt_cancel).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.txt_save).setOnClickListener(view -> saveComment());
    }

    private void saveComment() {
        String comment = edtComment.getText().toString().trim();
        // Blank or whitespace-only text is ignored silently: no request is sent and no message is
        // shown.
        if (TextUtils.isEmpty(comment)) {
            return;
        }

        showLoader(mContext, mContext.getString(R.string.please_wait));
        mAppController.editComment(commentId, new AddComment(comment), new ICallback<Boolean>() {
            @Override
            public void getResponse(Boolean response) {
                hideLoader();
                // Set before finish so the caller receives it. Only the result code is returned,
                // with no data intent.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.exit_to_left);
            }

            @Override
            public void onFailure(VolleyError error) {
                hideLoader();
                String msg = ParseNetworkErrors.parseVolleyError(error);
                // When the parsed message equals the remote-config not-found template, the
                // template is filled in with "comment". Any other message is shown as parsed.
                if (msg != null && msg.equalsIgnoreCase(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                    msg = String.format(mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "comment");
                }
                // A null or empty message falls back to a fixed text.
                Toast.makeText(mContext, msg == null || msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.exit_to_left);
    }
}
