// Stand-in for the GuideView (showcase) library's GuideListener, which is not served here: told
// when the guide overlay is closed.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
