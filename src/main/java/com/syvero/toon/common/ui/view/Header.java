/*
 * Assembles a title bar inside a RelativeLayout that the caller supplies. Builder collects the
 * title, the back listener and the icon settings. build() then adds the back button, the icon and
 * the title, in that order, and wraps the title TextView in a Header so its text can be changed
 * later. The back button and the icon are optional, but the title view is added on every build,
 * centred over the whole bar.
 */
package com.syvero.toon.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.utils.ScreenUtil;

/** The title bar that Builder.build() puts into the given layout: back button, centred title, an icon. */
public class Header {
    /**
     * The only view Header keeps; the back button and the icon cannot be reached after build.
     */
    private final TextView titleView;

    private Header(TextView titleView) {
        this.titleView = titleView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public static class Builder {
        private final Context context;
        private final RelativeLayout root;
        private CharSequence title;
        private View.OnClickListener backListener;
        /**
         * 0 means no icon, because build adds the ImageView only for a non-zero resource.
         */
        private int iconRes;
        private boolean iconLeft;
        private View.OnClickListener iconListener;

        public Builder(Context context, RelativeLayout root) {
            this.context = context;
            this.root = root;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // The string is resolved at once with the builder's context; the last setTitle call of
            // either kind wins.
            return setTitle(context.getString(titleRes));
        }

        /**
         * With a null listener, build adds no back button.
         */
        public Builder setBackButton(View.OnClickListener listener) {
            backListener = listener;
            return this;
        }

        /** An icon button at the right end of the bar, or next to the back button when left is true. */
        public Builder setIcon(int iconRes, boolean left, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.iconLeft = left;
            this.iconListener = listener;
            return this;
        }

        public Header build() {
            // Paints the whole bar white, replacing any background the layout had.
            root.setBackgroundColor(Color.WHITE);
            // 12dp of padding, used by both the back button and the icon.
            int pad = ScreenUtil.dp2px(12);
            if (backListener != null) {
                TextView back = new TextView(context);
                // This id lets the icon position itself RIGHT_OF the back button.
                back.setId(R.id.header_back);
                back.setText("返回");
                back.setTextColor(0xFF3D7BF5);
                back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                back.setGravity(Gravity.CENTER_VERTICAL);
                back.setPadding(pad, 0, pad, 0);
                back.setOnClickListener(backListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                root.addView(back, lp);
            }
            if (iconRes != 0) {
                ImageView icon = new ImageView(context);
                icon.setId(R.id.header_icon);
                icon.setImageResource(iconRes);
                icon.setPadding(pad, pad, pad, pad);
                icon.setOnClickListener(iconListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // If iconLeft is set but there is no back button, the icon falls back to the
                // parent's left edge; otherwise it sits at the right edge.
                if (iconLeft && backListener != null) {
                    lp.addRule(RelativeLayout.RIGHT_OF, R.id.header_back);
                } else {
                    lp.addRule(iconLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                root.addView(icon, lp);
            }
            TextView titleView = new TextView(context);
            titleView.setId(R.id.header_title);
            titleView.setText(title);
            titleView.setTextColor(0xFF333333);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            // Keeps a long title to one line within 220dp, cut with an ellipsis at the end.
            titleView.setMaxWidth(ScreenUtil.dp2px(220));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Added last, so it draws above the back button and the icon wherever they overlap.
            root.addView(titleView, lp);
            return new Header(titleView);
        }
    }
}
