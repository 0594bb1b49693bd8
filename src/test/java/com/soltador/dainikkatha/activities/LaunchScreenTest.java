/*
 * Drives LaunchScreen under Robolectric with the appData/data config document written into
 * Firestore before each launch. The SharedPreferences file is read and written directly to check
 * first-run defaults, the name prompt and the stored config. Each launch builds a fresh activity
 * from the launcher intent and drains the main looper, so the config read has finished before any
 * assertion. configBranches reuses the shared store and connectivity state, changing them step by
 * step between launches, so the order of its steps matters.
 */
package com.soltador.dainikkatha.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.soltador.dainikkatha.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.google.android.material.R.id.snackbar_action;
import static com.google.android.material.R.id.snackbar_text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("dainik_katha", 0);

    @Before
    public void seed() {
        // Each test starts from config version 1 with the server marked ok; tests needing other
        // values overwrite it.
        config(1, true);
    }

    /**
     * Version 2 brings up the update panel in these tests and version 1 does not; serverOk false
     * leads to the maintenance snackbar.
     */
    private static void config(long version, boolean serverOk) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("app_version", version);
        doc.put("is_server_ok", serverOk);
        doc.put("url_terms", "https://t");
        doc.put("url_privacy", "https://p");
        doc.put("fest", "Holi");
        FirebaseFirestore.getInstance().collection("appData").document("data").set(doc);
    }

    private LaunchScreen launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LaunchScreen screen = Robolectric.buildActivity(LaunchScreen.class, intent).setup().get();
        idle();
        return screen;
    }

    private LaunchScreen laterLaunch() {
        // commit writes the flag synchronously, so the activity built next sees the name step as
        // done and skips the prompt.
        prefs.edit().putBoolean("nameInputDone", true).commit();
        return launch();
    }

    private static void idle() {
        // A plain idle runs only tasks already due, with no clock advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static int continueColor(Activity a) {
        return ((CardView) a.findViewById(R.id.cv_continue)).getCardBackgroundColor().getDefaultColor();
    }

    private static String snackbar(Activity a) {
        TextView text = a.findViewById(snackbar_text);
        // Returns null when no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    private static void assertOpensHome(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Home.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchAsksForNameThenLoadsConfig() {
        LaunchScreen a = launch();
        // A first launch writes these defaults before anything else, then applies the colours to
        // the top view and the status bar.
        assertEquals("day", prefs.getString("modeSelected", null));
        assertEquals(16, prefs.getInt("fontSize", 0));
        assertEquals("#363535", prefs.getString("accentColor", null));
        assertEquals(Color.parseColor("#fdfdfd"), ((ColorDrawable) a.findViewById(R.id.sv_top).getBackground()).getColor());
        assertEquals(Color.parseColor("#cecece"), a.getWindow().getStatusBarColor());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_input_name).getVisibility());
        EditText name = a.findViewById(R.id.et_name);
        // "  ab " trims to two characters: the button stays grey and clicking it saves nothing.
        // "abc" turns it cyan and completes the step.
        name.setText("  ab ");
        assertEquals(Color.parseColor("#a19d9d"), continueColor(a));
        click(a, R.id.tv_continue);
        assertFalse(prefs.getBoolean("nameInputDone", false));
        name.setText("abc");
        assertEquals(Color.parseColor("#13adc4"), continueColor(a));
        click(a, R.id.tv_continue);
        assertEquals("abc", prefs.getString("userName", null));
        assertTrue(prefs.getBoolean("nameInputDone", false));
        assertEquals(View.GONE, a.findViewById(R.id.ll_input_name).getVisibility());
        assertOpensHome(a);
    }

    @Test
    public void laterLaunchSkipsPromptStoresConfigAndOpensHome() {
        LaunchScreen a = laterLaunch();
        assertEquals(View.GONE, a.findViewById(R.id.ll_input_name).getVisibility());
        assertEquals("https://t", prefs.getString("url_terms", null));
        assertEquals("https://p", prefs.getString("url_privacy", null));
        assertEquals("Holi", prefs.getString("fest", null));
        assertOpensHome(a);
    }

    @Test
    public void configBranches() {
        config(2, true);
        LaunchScreen a = laterLaunch();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_update_available).getVisibility());

        // When the server is not ok, a maintenance snackbar appears. Its action retries the read,
        // and because the config now says ok, the retry opens Home.
        config(1, false);
        a = laterLaunch();
        assertEquals(app.getString(R.string.server_under_maintenance), snackbar(a));
        config(1, true);
        click(a, snackbar_action);
        assertOpensHome(a);

        // With the store's network disabled the config read fails. finally re-enables it so later
        // steps and tests can read.
        FirebaseFirestore.getInstance().disableNetwork();
        try {
            a = laterLaunch();
            assertEquals(app.getString(R.string.went_wrong), snackbar(a));
        } finally {
            FirebaseFirestore.getInstance().enableNetwork();
        }

        // With no active network the launch skips the config read, shows no_internet and still
        // opens Home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = laterLaunch();
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertOpensHome(a);
    }

    @Test
    public void updateButtonOpensStore() {
        config(2, true);
        LaunchScreen a = laterLaunch();
        // The update button both finishes the launch screen and opens the Play Store listing
        // through a market URI.
        click(a, R.id.tv_update);
        assertTrue(a.isFinishing());
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void launchSubscribesToTopic() {
        // Clears earlier recorded topics so only this launch's subscription is counted.
        FirebaseMessaging.subscribedTopics.clear();
        launch();
        assertTrue(FirebaseMessaging.subscribedTopics.contains("dainik_katha"));
    }
}
