/*
 * Loads one image with Picasso into a full-screen ImageView, showing the same placeholder while
 * loading and on failure. The close text and the back key both go through onBackPressed, so either
 * way the screen closes with a fade.
 */
package com.bratatia.droidapp.ui.imagedetail;

import android.os.Bundle;
import android.widget.ImageView;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * Shows the artwork whose URL arrives in the "imageUrl" extra over the whole screen.
 */
public class FullscreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);

        ImageView imgFullscreen = findViewById(R.id.img_fullscreen);
        Picasso.get().load(getIntent().getStringExtra("imageUrl"))
                .placeholder(R.drawable.feedimgplaceholder)
                .error(R.drawable.feedimgplaceholder)
                .into(imgFullscreen);

        findViewById(R.id.txt_close).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so that the fade replaces the default exit animation of the finishing
        // activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
