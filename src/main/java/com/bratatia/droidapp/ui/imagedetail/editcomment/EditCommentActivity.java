package com.bratatia.droidapp.ui.imagedetail.editcomment;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.ui.home.BaseActivity;

/**
 * Edits one comment (extras commentData, commentID, profilePic). Saving sends the new text and
 * returns RESULT_OK; leaving without saving returns RESULT_CANCELED.
 */
public class EditCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        String commentId = getIntent().getStringExtra("commentID");
        EditText edtComment = findViewById(R.id.edt_comment);
        edtComment.setText(getIntent().getStringExtra("commentData"));
        Glide.with(this).load(getIntent().getStringExtra("profilePic")).placeholder(R.drawable.blank_profile)
                .dontAnimate().into((ImageView) findViewById(R.id.img_child_profile));
        findViewById(R.id.txt_back_icon).setOnClickListener(v -> finish());
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String text = edtComment.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(this, "Please enter text", Toast.LENGTH_SHORT).show();
                return;
            }
            showLoader(this, getString(R.string.please_wait));
            new AppController(this, getLifecycle()).editComment(commentId, new AddComment(text), new ICallback<Boolean>() {
                @Override
                public void getResponse(Boolean success) {
                    hideLoader();
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(VolleyError error) {
                    hideLoader();
                    String msg = ParseNetworkErrors.parseVolleyError(error);
                    Toast.makeText(EditCommentActivity.this, msg == null || msg.isEmpty() ? "Oops! Some thing went wrong please try again later." : msg, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
