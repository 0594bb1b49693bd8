// Stand-in for the GuideView (showcase) library, which is not served here: a plain translucent
// overlay on the activity's decor view with a title and a text, placed next to the target view.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {
    private final View targetView;
    private final GuideListener guideListener;
    private final LinearLayout box;

    private GuideView(Context context, Builder b) {
        super(context);
        targetView = b.targetView;
        guideListener = b.guideListener;

        // Dims the whole screen evenly; the library instead cuts a highlighted hole around the
        // target view.
        setBackgroundColor(0xB3000000); // translucent black
        setClickable(true); // the overlay takes the taps meant for the screen below

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(b.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (b.titleTypeface != null) titleView.setTypeface(b.titleTypeface);

        TextView contentView = new TextView(context);
        contentView.setText(b.contentSpan);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (b.contentTypeface != null) contentView.setTypeface(b.contentTypeface);

        box.addView(titleView);
        box.addView(contentView);
        addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Only anywhere is handled, so with a null dismissType the overlay never closes; the
        // library also offers other dismiss types.
        if (b.dismissType == DismissType.anywhere) {
            setOnClickListener(v -> dismiss());
        }
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The box sits just below a laid-out target, and in the middle when there is none.
        if (targetView != null && targetView.getHeight() > 0) {
            int[] target = new int[2];
            targetView.getLocationInWindow(target);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
            lp.gravity = Gravity.TOP;
            lp.topMargin = target[1] + targetView.getHeight();
        }
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void dismiss() {
        ((ViewGroup) getParent()).removeView(this);
        if (guideListener != null) guideListener.onDismiss(targetView);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private Spannable contentSpan;
        private View targetView;
        private Typeface titleTypeface;
        private Typeface contentTypeface;
        private DismissType dismissType;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentSpan(Spannable span) {
            this.contentSpan = span;
            return this;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeface) {
            this.titleTypeface = typeface;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeface) {
            this.contentTypeface = typeface;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.guideListener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}
