package com.bratatia.droidapp.ui.imagedetail;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.ui.home.BaseActivity;

/**
 * An artwork on the whole screen (extra imageUrl); a tap closes it.
 */
public class FullscreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        ImageView image = findViewById(R.id.img_fullscreen);
        Glide.with(this).load(getIntent().getStringExtra("imageUrl")).placeholder(R.drawable.feedimgplaceholder).into(image);
        image.setOnClickListener(v -> finish());
    }
}
