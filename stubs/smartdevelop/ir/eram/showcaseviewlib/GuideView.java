// Stand-in for the GuideView (showcase) library, which is not served here: a plain translucent
// overlay on the activity's decor view with a title and a text, placed next to the target view.
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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
    private final DismissType dismissType;
    private final GuideListener guideListener;
    private final LinearLayout box;
    private final TextView titleView;
    private final TextView contentView;
    private boolean dismissed;

    private GuideView(Context context, Builder b) {
        super(context);
        targetView = b.targetView;
        dismissType = b.dismissType;
        guideListener = b.guideListener;

        setBackgroundColor(0xB3000000); // translucent black
        setClickable(true); // the overlay takes the taps meant for the screen below

        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        box.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setText(b.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (b.titleTypeface != null) titleView.setTypeface(b.titleTypeface);

        contentView = new TextView(context);
        contentView.setText(b.contentSpan);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (b.contentTypeface != null) contentView.setTypeface(b.contentTypeface);

        box.addView(titleView);
        box.addView(contentView);
        addView(box, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        if (dismissType == DismissType.anywhere) {
            setOnClickListener(v -> dismiss());
        }
    }

    public void show() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            throw new IllegalStateException("GuideView needs an Activity context");
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        placeBox(decor);
        decor.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Puts the text box below the target when the target is in the upper half of the screen,
    // above it otherwise; centred when there is no laid-out target.
    private void placeBox(ViewGroup decor) {
        int margin = dp(16);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        lp.gravity = Gravity.CENTER;

        if (targetView != null && targetView.getHeight() > 0) {
            int[] target = new int[2];
            int[] origin = new int[2];
            targetView.getLocationInWindow(target);
            decor.getLocationInWindow(origin);
            int top = target[1] - origin[1];
            int bottom = top + targetView.getHeight();
            int height = decor.getHeight() > 0
                    ? decor.getHeight() : getResources().getDisplayMetrics().heightPixels;
            if (top + targetView.getHeight() / 2 < height / 2) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.topMargin = bottom + margin;
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                lp.bottomMargin = Math.max(0, height - top) + margin;
            }
        }
        box.setLayoutParams(lp);
    }

    private void dismiss() {
        if (dismissed) return;
        dismissed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (guideListener != null) guideListener.onDismiss(targetView);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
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
