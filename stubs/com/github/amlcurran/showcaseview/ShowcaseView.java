// Stand-in for the ShowcaseView library (a coach mark over one view): a full-screen overlay on the
// activity with a title, a text and an OK button that runs the click listener.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowcaseView extends RelativeLayout {
    private final Activity activity;
    private final Button button;
    private final Button skipButton;

    private ShowcaseView(Activity activity, Builder builder) {
        super(activity, null, 0, builder.styleId);
        this.activity = activity;
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity, null, 0, builder.styleId);
        title.setText(builder.title);
        TextView text = new TextView(activity, null, 0, builder.styleId);
        text.setText(builder.text);
        texts.addView(title);
        texts.addView(text);
        addView(texts);
        button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(builder.listener);
        addView(button);
        skipButton = new Button(activity);
        skipButton.setText(android.R.string.cancel);
        skipButton.setOnClickListener(v -> hide());
        addView(skipButton);
    }

    public void show() {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams layoutParams) {
        button.setLayoutParams(layoutParams);
    }

    public void setSkipButtonPosition(RelativeLayout.LayoutParams layoutParams) {
        skipButton.setLayoutParams(layoutParams);
    }

    public static class Builder {
        private final Activity activity;
        private String title, text;
        private int styleId;
        private View.OnClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(ViewTarget target) {
            return this;
        }

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String text) {
            this.text = text;
            return this;
        }

        public Builder setStyle(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ShowcaseView build() {
            return new ShowcaseView(activity, this);
        }
    }
}
