// Stand-in for the MDToast library (coloured Material toasts), which is not served here: a Toast
// whose view is one TextView with a background colour picked by type.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class MDToast extends Toast {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    public static final int TYPE_INFO = 0;
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    public MDToast(Context context) {
        super(context);
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        MDToast toast = new MDToast(context);

        // The message is a bare coloured TextView; MDToast's own layout also shows a type icon
        // beside it.
        TextView text = new TextView(context);
        // The id Toast.setText looks for inside a custom view.
        text.setId(android.R.id.message);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad * 2, pad, pad * 2, pad);
        text.setBackgroundColor(colorFor(type));

        toast.setView(text);
        toast.setText(message);
        toast.setDuration(duration);
        return toast;
    }

    private static int colorFor(int type) {
        switch (type) {
            case TYPE_SUCCESS: return Color.parseColor("#388E3C");
            case TYPE_WARNING: return Color.parseColor("#F57C00");
            case TYPE_ERROR: return Color.parseColor("#D32F2F");
            case TYPE_INFO:
            default: return Color.parseColor("#1976D2");
        }
    }
}
