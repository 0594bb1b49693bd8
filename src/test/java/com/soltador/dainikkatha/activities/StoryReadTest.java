/*
 * Drives StoryRead under Robolectric with one story passed as a serializable map in the launch
 * intent. The appearance preferences, font size and tutorial flag are written first. Assertions
 * then read the single RecyclerView row, the toolbar menu, the clipboard and any GuideView
 * attached to the decor view. The helpers idle the main looper before each read, so rebinding
 * after a menu action shows up. Preferences persist between opens within a test, which the
 * tutorial tests rely on.
 */
package com.soltador.dainikkatha.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.soltador.dainikkatha.R;
import com.soltador.dainikkatha.util.PreferenceStore;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryReadTest {
    private final PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());

    /**
     * tutorialDone true sets the flag, but false leaves any earlier value, so a second open in the
     * same test sees what the first left.
     */
    private StoryRead open(boolean tutorialDone, int fontSize) {
        String[] p = {"modeSelected", "day", "accentColor", "#363535", "primaryColor", "#fdfdfd", "statusBarColor", "#cecece"};
        for (int i = 0; i < p.length; i += 2) prefs.putString(p[i], p[i + 1]);
        prefs.putInt("fontSize", fontSize);
        if (tutorialDone) prefs.putTrue("isTutorialDone2");
        // The date "12-3-2020" is read day first and shows as 12, the March name, 2020.
        String[] d = {"id", "7", "title", "Title", "pic", "https://example.com/p.jpg", "pic_ref", "pic ref",
                "story_ref", "story ref", "date", "12-3-2020", "story", "Once upon a time"};
        HashMap<String, String> data = new HashMap<>();
        for (int i = 0; i < d.length; i += 2) data.put(d[i], d[i + 1]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryRead.class).putExtra("data", data);
        StoryRead activity = Robolectric.buildActivity(StoryRead.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The single row holds every story field, so child 0 is always the one to inspect.
     */
    private static TextView text(Activity a, int id) {
        idle();
        return ((RecyclerView) a.findViewById(R.id.rv_story_read)).getChildAt(0).findViewById(id);
    }

    private static String str(Activity a, int id) {
        return text(a, id).getText().toString();
    }

    private static float storySize(Activity a) {
        // Dividing pixels by scaledDensity gives sp. For example, 16 sp at a scaled density of 3
        // is 48 px, and 48 / 3 gives back 16.
        return text(a, R.id.tv_story).getTextSize() / a.getResources().getDisplayMetrics().scaledDensity;
    }

    private static Menu menu(Activity a) {
        idle();
        return ((Toolbar) a.findViewById(R.id.tb_story_read)).getMenu();
    }

    private static int iconColor(Activity a) {
        // The first menu item's icon is a GradientDrawable, and its fill colour carries the mode
        // colour.
        return ((GradientDrawable) menu(a).getItem(0).getIcon()).getColor().getDefaultColor();
    }

    private static int background(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.cl_story_read).getBackground()).getColor();
    }

    /**
     * The guide is added straight to the decor view; null means no guide is showing.
     */
    private static View guide(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof GuideView) return decor.getChildAt(i);
        return null;
    }

    /**
     * The clip is overwritten after reading, so the next copy must put the text there again to
     * pass.
     */
    private static String clip(Activity a) {
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        String text = cm.getPrimaryClip().getItemAt(0).getText().toString();
        cm.setText("");
        return text;
    }

    @Test
    public void showsStory() {
        StoryRead a = open(true, 16);
        assertEquals("Title", ((CollapsingToolbarLayout) a.findViewById(R.id.ct_story_read)).getTitle());
        assertNotNull(a.findViewById(R.id.iv_story_read).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertEquals("Once upon a time", str(a, R.id.tv_story));
        assertEquals(16f, storySize(a), 0.01);
        assertEquals(0xff363535, text(a, R.id.tv_story).getCurrentTextColor());
        assertEquals("story ref", str(a, R.id.tv_story_source));
        assertEquals("pic ref", str(a, R.id.tv_pic_source));
        assertEquals("12 " + a.getString(R.string.march) + " 2020", str(a, R.id.tv_story_date));
        assertEquals(0xfffdfdfd, background(a));
    }

    @Test
    public void tutorialShowsThreeStepsOnce() {
        StoryRead a = open(false, 16);
        // The flag stays false until the third click closes the last step; only then is it stored.
        for (int step = 0; step < 3; step++) {
            assertFalse(prefs.getFlag("isTutorialDone2"));
            guide(a).performClick();
        }
        assertNull(guide(a));
        assertTrue(prefs.getFlag("isTutorialDone2"));
        // The flag is now true, so a fresh open shows no guide.
        assertNull(guide(open(false, 16)));
    }

    @Test
    public void tutorialLeftMidwayShowsAgain() {
        // Two of three steps are done and the activity is left, so the flag is never set and the
        // guide returns.
        StoryRead a = open(false, 16);
        guide(a).performClick();
        guide(a).performClick();
        a.finish();
        assertNotNull(guide(open(false, 16)));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void copiesFromFabAndCollapsedMenu() {
        StoryRead a = open(true, 16);
        // The copied text is the story, a blank line, story_ref, a blank line, then a fixed line
        // and the Play Store link.
        String expected = "Once upon a time\n\nstory ref\n\nदैनिक कथा ऐप डाउनलोड करें।\n"
                + "https://play.google.com/store/apps/details?id=com.soltador.dainikkatha";
        a.findViewById(R.id.fb_story_read).performClick();
        assertEquals(expected, clip(a));
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        // Item 10, the copy action, is absent while the app bar is expanded and the FAB is
        // visible.
        assertNull(menu(a).findItem(10));
        RecyclerView rv = a.findViewById(R.id.rv_story_read);
        // Twelve nested pre-scrolls of 60 px, 720 px in all, collapse the app bar. That hides the
        // FAB and adds menu item 10.
        rv.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        for (int i = 0; i < 12; i++) {
            rv.dispatchNestedPreScroll(0, 60, new int[2], null);
            idle();
        }
        assertFalse(a.findViewById(R.id.fb_story_read).isShown());
        ShadowToast.reset();
        assertTrue(menu(a).performIdentifierAction(10, 0));
        assertEquals(expected, clip(a));
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fontSizeCyclesAndRedraws() {
        StoryRead a = open(true, 16);
        // Each click adds 2 up to 24, then wraps back to 16, and the row is redrawn at the new
        // size.
        for (int size : new int[]{18, 20, 22, 24, 16}) {
            assertTrue(shadowOf(a).clickMenuItem(R.id.action_font_size));
            assertEquals(size, prefs.getInt("fontSize"));
            assertEquals(size, storySize(a), 0.01);
        }
        // 30 is not in the cycle, so a click leaves it at 30.
        StoryRead b = open(true, 30);
        shadowOf(b).clickMenuItem(R.id.action_font_size);
        assertEquals(30, prefs.getInt("fontSize"));
        assertEquals(30, storySize(b), 0.01);
    }

    @Test
    public void modeTogglesRecoloursAndMarksHome() {
        StoryRead a = open(true, 16);
        // Toggling the mode switches the background, text and icon colours from day to night
        // values. It also sets Home's static flag so Home reloads on its next resume.
        assertEquals(0xff283593, iconColor(a));
        assertFalse(Home.Companion.getNeedsRefresh());
        assertTrue(shadowOf(a).clickMenuItem(R.id.action_mode));
        assertEquals("night", prefs.getString("modeSelected"));
        assertEquals(0xff4e4b4b, background(a));
        assertEquals(0xffffffff, text(a, R.id.tv_story).getCurrentTextColor());
        assertEquals(0xfffdd835, iconColor(a));
        assertTrue(Home.Companion.getNeedsRefresh());
        shadowOf(a).clickMenuItem(R.id.action_mode);
        assertEquals("day", prefs.getString("modeSelected"));
    }

    @Test
    public void upAndBackFinish() {
        StoryRead a = open(true, 16);
        // The Up button finishes with trans_right_in as the enter animation, and Back finishes
        // with trans_right_out as the exit animation.
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
        assertEquals(R.anim.trans_right_in, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
        StoryRead b = open(true, 16);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(R.anim.trans_right_out, shadowOf(b).getPendingTransitionExitAnimationResourceId());
    }
}
