// Stand-in for the target-tooltip library (a text bubble pointing at a view): the bubble is a
// popup under the anchor, in the given style's colours, shown once the anchor is on screen and
// closed by a tap or after the given time.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity {TOP, BOTTOM}

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static final class AnimationBuilder {
        public static final AnimationBuilder SLOW = new AnimationBuilder();
    }

    public static final class ClosePolicy {
        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            return this;
        }
    }

    public static final class Builder {
        View anchor;
        CharSequence text;
        long showDuration;
        int maxWidth, styleId;

        public Builder(int id) {
        }

        /**
         * The gravity is ignored and the popup always opens below the anchor, unlike the library,
         * which places the bubble on the given side.
         */
        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            showDuration = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * No arrow is drawn in this stub, whatever the argument, whereas the library draws one
         * pointing at the anchor when this is true.
         */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static final class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView text = new TextView(context, null, 0, builder.styleId);
            text.setText(builder.text);
            text.setMaxWidth(builder.maxWidth);
            text.setPadding(24, 16, 24, 16);
            popup = new PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            text.setOnClickListener(v -> popup.dismiss());
        }

        public void show() {
            builder.anchor.post(() -> {
                popup.showAsDropDown(builder.anchor);
                if (builder.showDuration > 0) new Handler(Looper.getMainLooper()).postDelayed(popup::dismiss, builder.showDuration);
            });
        }
    }
}
