// Stand-in for the ShowcaseView library (a first-run overlay that points at a view; the fork the
// app used, with setSkipButtonPosition, is not served): a dimmed overlay over the activity with a
// title and text under the target, an OK button that runs the click listener and a Skip button
// that only hides it.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.res.TypedArray;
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
    private final LinearLayout content;
    private final TextView title;
    private final TextView text;
    private final Button okButton;
    private final Button skipButton;
    private ViewTarget target;

    private ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        title = new TextView(activity);
        title.setTextSize(20);
        text = new TextView(activity);
        content.addView(title);
        content.addView(text);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        okButton = new Button(activity);
        okButton.setText("OK");
        LayoutParams okParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        okParams.addRule(ALIGN_PARENT_BOTTOM);
        okParams.addRule(ALIGN_PARENT_RIGHT);
        addView(okButton, okParams);
        skipButton = new Button(activity);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> hide());
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(ALIGN_PARENT_BOTTOM);
        skipParams.addRule(ALIGN_PARENT_LEFT);
        addView(skipButton, skipParams);
    }

    public void show() {
        if (getParent() == null) {
            ViewGroup root = activity.findViewById(android.R.id.content);
            root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Only moves the text down to the target's height; the library draws a lit circle around
        // the target, which this overlay never does.
        if (target != null) content.setY(target.getPoint().y);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        okButton.setLayoutParams(params);
    }

    public void setSkipButtonPosition(RelativeLayout.LayoutParams params) {
        skipButton.setLayoutParams(params);
    }

    public static class Builder {
        private final ShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new ShowcaseView(activity);
        }

        public Builder setTarget(ViewTarget target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            showcaseView.title.setText(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.text.setText(text);
            return this;
        }

        /** Takes the text colour of the style. */
        public Builder setStyle(int styleRes) {
            // Reads only the text colour; the library's styles also set the overlay and button
            // look, which this stub ignores.
            TypedArray a = showcaseView.activity.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textColor});
            int color = a.getColor(0, Color.WHITE);
            a.recycle();
            showcaseView.title.setTextColor(color);
            showcaseView.text.setTextColor(color);
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            showcaseView.okButton.setOnClickListener(listener);
            return this;
        }

        /**
         * Only returns the view; the library's build adds the overlay to the activity and shows
         * it, while here show must be called.
         */
        public ShowcaseView build() {
            return showcaseView;
        }
    }
}
