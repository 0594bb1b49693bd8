/*
 * Drives the Home activity under Robolectric against the shared Firestore instance and a
 * preference store seeded before each test. setUp leaves exactly two stories, dated 100 and 200,
 * and clears the static refresh flag. Each test then builds a fresh activity through start and
 * acts on it through views, menu actions or lifecycle calls. After every action the main looper is
 * idled so store callbacks and posted work have run. The story list is read by row position, the
 * drawer through its menu action views, and dialogs and toasts through Robolectric shadows.
 */
package com.soltador.dainikkatha.activities;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.*;
import com.soltador.dainikkatha.R;
import com.soltador.dainikkatha.util.PreferenceStore;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The very tall screen lets every story row be laid out at once, so each row exists as a
 * RecyclerView child and getChildAt can reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * This is the same instance Home reads, so documents written here are what the list shows.
     */
    private final FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ActivityController<Home> controller;
    private Home home;

    @Before
    public void setUp() {
        // Key and value pairs, written as strings by the loop below, which steps by two.
        String[] p = {"modeSelected", "day", "accentColor", "#363535", "primaryColor", "#fdfdfd", "statusBarColor", "#cecece",
                "userName", "Asha", "url_privacy", "https://x.org/p", "url_terms", "https://x.org/t", "fest", "Holi"};
        for (int i = 0; i < p.length; i += 2) prefs.putString(p[i], p[i + 1]);
        // The flag is static, so a value left by an earlier test would otherwise trigger a reload
        // on resume.
        Home.Companion.setNeedsRefresh(false);
        // Several tests add story 3 to the shared store, so it is removed to leave only stories 1
        // and 2.
        story("3").delete();
        put("1", 100, "12-3-2020", false);
        // Month 13 is deliberate: the offline test expects this date to show as "1  2020", with an
        // empty month name.
        put("2", 200, "1-13-2020", true);
    }

    @After
    public void online() { db.enableNetwork(); }

    private DocumentReference story(String id) { return db.collection("stories").document(id); }

    /**
     * Every text field is its name followed by the id, so story 1 gets title1, story1, pic1 and so
     * on, and tests can tell rows apart.
     */
    private void put(String id, long date, String dateString, boolean isNew) {
        Map<String, Object> m = new HashMap<>(Map.of("id", id, "date", date, "date_string", dateString, "is_new", isNew));
        for (String k : new String[]{"title", "story", "pic", "story_ref", "pic_ref"}) m.put(k, k + id);
        story(id).set(m);
    }

    private void start() {
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        idle();
    }

    /**
     * idleFor also moves the clock forward two seconds, so work posted with a delay runs as well,
     * which a plain idle would leave queued.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); }
    private static void click(View v) { v.performClick(); idle(); }
    private static String text(View v) { return ((TextView) v).getText().toString(); }
    private String s(int res, Object... args) { return home.getString(res, args); }
    private RecyclerView rv() { return home.findViewById(R.id.rv); }
    /**
     * i is the on-screen child position, so row 0 is the top (newest) story.
     */
    private View row(int i, int id) { return rv().getChildAt(i).findViewById(id); }
    private NavigationView nav() { return home.findViewById(R.id.nav_menu); }
    private View action(int item, int id) { return nav().getMenu().findItem(item).getActionView().findViewById(id); }

    private void refresh() throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener. The private field is read
        // and onRefresh is called directly, doing what a pull gesture does; this depends on the
        // library keeping that field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(home.findViewById(R.id.srl))).onRefresh();
        idle();
    }

    private Intent navAction(int id) {
        // performIdentifierAction runs the item's handler as if it were tapped. The method returns
        // the next started intent, or null when nothing started.
        nav().getMenu().performIdentifierAction(id, 0);
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private String withoutHandler(int id) {
        // With this on, startActivity throws when no activity resolves the intent, so Home's error
        // path runs and its toast text is returned.
        shadowOf(app).checkActivities(true);
        assertNull(navAction(id));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void storyListNewestFirstAndPullToRefresh() throws Exception {
        start();
        assertEquals("title2", text(row(0, R.id.tv_model_story_title)));
        // 0xFF363535 is the accentColor preference #363535 with full alpha.
        assertEquals(0xFF363535, ((TextView) row(0, R.id.tv_model_story_title)).getCurrentTextColor());
        // Row 1 is story 1, whose "12-3-2020" is read day first and shows as 12, the March name,
        // 2020.
        assertEquals("12 " + s(R.string.march) + " 2020", text(row(1, R.id.tv_model_story_date)));
        assertEquals(View.VISIBLE, row(0, R.id.cv_new).getVisibility());
        assertEquals(View.GONE, row(1, R.id.cv_new).getVisibility());
        // A Glide target tag on the image view shows an image load was started for the row.
        assertNotNull(row(0, R.id.iv_model_story).getTag(R.id.glide_custom_view_target_tag));
        // Story 3 has date 300, the newest, so after the refresh it must move to the top.
        put("3", 300, "5-01-2021", false);
        refresh();
        assertEquals("title3", text(row(0, R.id.tv_model_story_title)));
    }

    @Test
    public void storyListOfflineMonthsBadResultsAndFailedRead() throws Exception {
        put("3", 300, "5-01-2021", false);
        // With no active network the toast warns that the list cannot refresh, yet rows are still
        // read from the store.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start();
        assertEquals(s(R.string.can_not_refresh), ShadowToast.getTextOfLatestToast());
        assertEquals("5 " + s(R.string.jan) + " 2021", text(row(0, R.id.tv_model_story_date)));
        assertEquals("1  2020", text(row(1, R.id.tv_model_story_date)));
        Object good = rv().getAdapter();
        // This overwrites story 3 with a document missing most fields. assertSame then shows the
        // broken result did not replace the adapter.
        story("3").set(Map.of("date", 400L, "title", "no other fields"));
        refresh();
        assertSame(good, rv().getAdapter());
        // An empty result also leaves the old adapter in place.
        for (String id : new String[]{"1", "2", "3"}) story(id).delete();
        refresh();
        assertSame(good, rv().getAdapter());
        // With the store's network off, the read fails, and the went_wrong toast is expected while
        // the list is kept.
        db.disableNetwork();
        refresh();
        assertEquals(s(R.string.went_wrong), ShadowToast.getTextOfLatestToast());
        assertSame(good, rv().getAdapter());
    }

    @Test
    public void storyDateWithNativeDigits() {
        Locale given = Locale.getDefault();
        // The expected date keeps Western digits even when the default locale is Bengali. The
        // finally block restores the locale for the tests that follow.
        Locale.setDefault(new Locale("bn"));
        try {
            start();
            assertEquals("12 " + s(R.string.march) + " 2020", text(row(1, R.id.tv_model_story_date)));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void rowOpensStory() {
        start();
        // Child 1 is story 1, and the started intent carries that story's fields as a map under
        // "data".
        rv().getChildAt(1).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(StoryRead.class.getName(), i.getComponent().getClassName());
        assertEquals("story1", ((Map<?, ?>) i.getSerializableExtra("data")).get("story"));
    }

    @Test
    public void festBanner() {
        start();
        assertTrue(home.findViewById(R.id.tv_fest).isShown());
        assertEquals("Holi", text(home.findViewById(R.id.tv_fest)));
        // The literal string "null" stands for no festival. A second start is needed because only
        // a new activity reads the changed preference.
        prefs.putString("fest", "null");
        start();
        assertEquals(View.GONE, home.findViewById(R.id.tv_fest).getVisibility());
    }

    @Test
    public void drawerAndName() {
        start();
        DrawerLayout drawer = home.findViewById(R.id.dl);
        click(home.findViewById(R.id.iv_menu));
        drawer.computeScroll(); // nothing draws here: one frame ends the slide
        idle();
        assertTrue(drawer.isDrawerOpen(nav()));
        TextView name = nav().getHeaderView(0).findViewById(R.id.tv_name);
        assertEquals("Asha", text(name));
        // Input is trimmed before saving. " ab " trims to two characters and is rejected, so both
        // the label and the stored name stay Ravi.
        rename(name, "  Ravi ");
        assertEquals("Ravi", text(name));
        rename(name, " ab ");
        assertEquals("Ravi", text(name));
        assertEquals("Ravi", prefs.getString("userName"));
    }

    private void rename(View name, String text) {
        name.performClick();
        // The dialog's android custom frame holds the EditText as its first child.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        click(d.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void nightSwitchAndVersion() {
        prefs.putString("modeSelected", "night");
        start();
        CompoundButton mode = (CompoundButton) action(R.id.nav_night_mode, R.id.switch_mode);
        assertTrue(mode.isChecked());
        // Turning night mode off stores "day" and starts LaunchScreen; the second click switches
        // the stored mode back to night.
        mode.performClick();
        assertEquals("day", prefs.getString("modeSelected"));
        assertEquals(LaunchScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        mode.performClick();
        assertEquals("night", prefs.getString("modeSelected"));
        assertEquals(s(R.string.version, "1.0"), text(action(R.id.nav_app_version, R.id.tv_app_version)));
    }

    @Test
    public void privacyAndTerms() {
        start();
        Intent privacy = navAction(R.id.nav_privacy_policies);
        assertEquals(Intent.ACTION_VIEW + " https://x.org/p", privacy.getAction() + " " + privacy.getDataString());
        assertEquals("https://x.org/t", navAction(R.id.nav_terms).getDataString());
        // With no activity to open the link, went_wrong is shown instead of crashing.
        assertEquals(s(R.string.went_wrong), withoutHandler(R.id.nav_privacy_policies));
    }

    @Test
    public void shareApp() {
        start();
        Intent chooser = navAction(R.id.nav_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the message, a newline, then the Play Store link built from the
        // package name.
        assertEquals(s(R.string.share_app_msg) + "\nhttps://play.google.com/store/apps/details?id=" + home.getPackageName(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void suggestion() {
        start();
        navAction(R.id.nav_suggestion);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.edit_text_suggestion);
        Button submit = d.findViewById(R.id.submit_suggestion);
        // "  ab " is too short after trimming. The dialog stays open and no toast appears, which
        // is why the latest toast is still null.
        edit.setText("  ab ");
        click(submit);
        assertTrue(d.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        edit.setText("Nice app");
        // The submit button turns cyan once the text is long enough.
        assertEquals(home.getColor(R.color.cyan), submit.getCurrentTextColor());
        // The document id is epoch seconds, a space, then the text. The clock may tick during the
        // click, so every second from before to after is tried; for example, from 1000 to 1001
        // tries "1000 Nice app", then "1001 Nice app".
        long from = System.currentTimeMillis() / 1000;
        click(submit);
        long to = System.currentTimeMillis() / 1000;
        assertFalse(d.isShowing());
        assertEquals(s(R.string.thanks_for_suggestion), ShadowToast.getTextOfLatestToast());
        String stored = null;
        for (long t = from; t <= to && stored == null; t++)
            stored = db.collection("appData/suggestions/data").document(t + " Nice app").get().getResult().getString("suggestion");
        assertEquals("Nice app", stored);
        navAction(R.id.nav_suggestion);
        d = ShadowDialog.getLatestDialog();
        click(d.findViewById(R.id.close_suggestion));
        assertFalse(d.isShowing());
    }

    @Test
    public void rateApp() {
        start();
        assertEquals("market://details?id=" + home.getPackageName(), navAction(R.id.nav_rate).getDataString());
        assertEquals(s(R.string.went_wrong), withoutHandler(R.id.nav_rate));
    }

    /**
     * The first resume, with the flag set, reloads three stories, applies the night mode,
     * recolours the background and clears the flag. The second resume, after story 3 is deleted,
     * still shows three rows, which proves there is no reload without the flag.
     */
    @Test
    public void refreshOnResumeOnce() {
        start();
        put("3", 300, "5-01-2021", false);
        prefs.putString("modeSelected", "night");
        Home.Companion.setNeedsRefresh(true);
        controller.pause().resume();
        idle();
        assertFalse(Home.Companion.getNeedsRefresh());
        assertEquals(3, rv().getChildCount());
        assertTrue(((CompoundButton) action(R.id.nav_night_mode, R.id.switch_mode)).isChecked());
        assertEquals(home.getColor(R.color.night_background), ((ColorDrawable) home.findViewById(R.id.cl).getBackground()).getColor());
        story("3").delete();
        controller.pause().resume();
        idle();
        assertEquals(3, rv().getChildCount());
    }
}
