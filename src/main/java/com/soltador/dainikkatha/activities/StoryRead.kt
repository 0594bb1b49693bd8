/*
 * Shows one story passed in through the intent's "data" map as a single-item list under a
 * collapsing app bar with the story picture, and lets the user copy the text from a floating
 * button or a toolbar action. onCreate reads the map, builds the list, binds it, and ties app-bar
 * scrolling to menu rebuilds. Menu actions cycle the stored font size or toggle day/night mode,
 * then rebuild and rebind the list. On first run, three guide overlays are chained so that
 * dismissing each one opens the next, and a preference flag is stored only after the last.
 */
package com.soltador.dainikkatha.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soltador.dainikkatha.R
import com.soltador.dainikkatha.adapter.FullStoryAdapter
import com.soltador.dainikkatha.model.StoryDetails
import com.soltador.dainikkatha.theme.ThemeHelper
import com.soltador.dainikkatha.util.PreferenceStore
import com.soltador.dainikkatha.util.SystemBarHelper
import com.soltador.dainikkatha.util.ToastHelper
import smartdevelop.ir.eram.showcaseviewlib.GuideView
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener

import kotlin.math.abs

/**
 * Each getter calls findViewById on every access, so nothing is cached and every use repeats the
 * lookup.
 */
private val StoryRead.fb_story_read get() = findViewById<FloatingActionButton>(R.id.fb_story_read)
private val StoryRead.tb_story_read get() = findViewById<Toolbar>(R.id.tb_story_read)
private val StoryRead.iv_story_read get() = findViewById<ImageView>(R.id.iv_story_read)
private val StoryRead.ab_story_read get() = findViewById<AppBarLayout>(R.id.ab_story_read)
private val StoryRead.cl_story_read get() = findViewById<CoordinatorLayout>(R.id.cl_story_read)
private val StoryRead.rl_story_read get() = findViewById<RelativeLayout>(R.id.rl_story_read)
private val StoryRead.ct_story_read get() = findViewById<CollapsingToolbarLayout>(R.id.ct_story_read)
private val StoryRead.rv_story_read get() = findViewById<RecyclerView>(R.id.rv_story_read)

@Suppress("UNCHECKED_CAST")
class StoryRead : AppCompatActivity() {

    // Assigned from the intent in onCreate and later read by bindStory and copyStory, so it must
    // be set before either runs.
    private lateinit var storyData: HashMap<String, Any?>
    private lateinit var adapter: FullStoryAdapter
    // Read by onPrepareOptionsMenu to decide whether to add the copy action.
    private var isAppBarExpanded = true
    // Last offset seen, so that repeated reports of the same offset can be skipped.
    private var appBarOffset = 0
    // Stays null until onCreateOptionsMenu runs, and until then onPrepareOptionsMenu adds nothing.
    private var optionsMenu: Menu? = null

    // From API 24 the two-argument form with legacy mode is used, and older devices fall back to
    // the deprecated one-argument form.
    private fun fromHtml(source: String): Spanned =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            }
            else -> {
                @Suppress("DEPRECATION")
                Html.fromHtml(source)
            }
        }

    // Shared with the adapter by reference, so bindStory refills it in place and then notifies the
    // adapter.
    private val stories =
        ArrayList<StoryDetails>()

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super, so this exit animation replaces the default one for the finishing
        // activity.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story_read)
        SystemBarHelper.applySystemBarColors(this)

        // First run: share tutorial, then font size, then mode
        if (!PreferenceStore(this).getFlag("isTutorialDone2")) {
            val face = ResourcesCompat.getFont(this, R.font.story_font)
            val descriptionHtml = "<font color='PURPLE'>" + getString(R.string.tut_share_story_desc) + "</p>"
            val description = SpannableString(fromHtml(descriptionHtml))
            // Dismissing this overlay starts the font-size overlay, which then starts the mode
            // overlay. The flag is written only when the last one is dismissed, so leaving earlier
            // shows the whole chain again on the next open.
            GuideView.Builder(this)
                .setTitle(getString(R.string.tut_share_story_title))
                .setContentSpan(description)
                .setTargetView(fb_story_read)
                .setTitleTypeFace(face)
                .setContentTypeFace(face)
                .setDismissType(DismissType.anywhere)
                .setGuideListener(ShareTutorialCallback(this))
                .build()
                .show()
        }

        // This runs after applySystemBarColors, so on API 21+ the transparent status bar overrides
        // any color set earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        }

        // Reset each time a story opens and set to true only when the day/night mode is toggled
        // below.
        Home.needsRefresh = false

        // A missing extra makes this cast throw, because null cannot be cast to the non-null
        // HashMap type.
        storyData = intent.getSerializableExtra("data") as HashMap<String, Any?>

        // Must come before bindStory, which calls notifyDataSetChanged on the lateinit adapter
        // that this call assigns.
        setupRecyclerView()

        setSupportActionBar(tb_story_read)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        try {
            // A missing "pic" entry becomes the string "null" through the template, and any
            // exception Glide throws here is swallowed, leaving the image empty.
            Glide
                .with(this)
                .load("${storyData["pic"]}")
                .into(iv_story_read)
        } catch (_: Exception) {
        }

        bindStory()
        fb_story_read.setOnClickListener { onFabClick() }
        ab_story_read
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                // Every layout reports the offset again, and a rebuilt menu lays out again, so an
                // unchanged offset is skipped; otherwise the two would run each other forever.
                if (verticalOffset == appBarOffset) return@OnOffsetChangedListener
                appBarOffset = verticalOffset
                // For example, an offset of -150 counts as expanded, while -250 counts as
                // collapsed.
                isAppBarExpanded = abs(verticalOffset) <= 200
                // Triggers onPrepareOptionsMenu, which reads the flag just set.
                invalidateOptionsMenu()
            })
    }

    private class ShareTutorialCallback(
        private val story: StoryRead
    ) : GuideListener {

        override fun onDismiss(view: View?) {
            story
                .showFontSizeTutorial()
        }
    }

    private fun showFontSizeTutorial() {
        // The target is a toolbar menu item, so this lookup depends on the options menu having
        // been inflated.
        val view = findViewById<View>(R.id.action_font_size)
        val face = ResourcesCompat.getFont(this, R.font.story_font)
        val descriptionHtml = "<font color='PURPLE'>" + getString(R.string.tut_change_text_size_desc) + "</p>"
        val description = SpannableString(fromHtml(descriptionHtml))
        GuideView.Builder(this)
            .setTitle(getString(R.string.tut_change_text_size_title))
            .setContentSpan(description)
            .setTargetView(view)
            .setTitleTypeFace(face)
            .setContentTypeFace(face)
            .setDismissType(DismissType.anywhere)
            .setGuideListener(FontSizeTutorialCallback(this))
            .build()
            .show()
    }

    private class FontSizeTutorialCallback(
        private val activity: StoryRead
    ) : GuideListener {

        override fun onDismiss(view: View?) {
            activity
                .showModeTutorial()
        }
    }

    private class ModeTutorialCallback(
        private val activity: StoryRead
    ) : GuideListener {

        override fun onDismiss(view: View?) {
            // Only this last callback in the chain records completion, so the guides stop
            // appearing on later opens.
            PreferenceStore(activity)
                .putTrue("isTutorialDone2")
        }
    }

    private fun showModeTutorial() {
        val view = findViewById<View>(R.id.action_mode)
        val face = ResourcesCompat.getFont(this, R.font.story_font)
        val descriptionHtml = "<font color='PURPLE'>" + getString(R.string.tut_mode_desc) + "</p>"
        val description = SpannableString(fromHtml(descriptionHtml))
        GuideView.Builder(this)
            .setTitle(getString(R.string.tut_mode_title))
            .setContentSpan(description)
            .setTargetView(view)
            .setTitleTypeFace(face)
            .setContentTypeFace(face)
            .setDismissType(DismissType.anywhere)
            .setGuideListener(ModeTutorialCallback(this))
            .build()
            .show()
    }

    private fun bindStory() {

        // Color.parseColor throws if the stored "primaryColor" value is not a parseable color
        // string.
        cl_story_read.setBackgroundColor(Color.parseColor(PreferenceStore(this).getString("primaryColor")))
        rl_story_read.setBackgroundColor(Color.parseColor(PreferenceStore(this).getString("primaryColor")))

        ct_story_read.title = "${storyData["title"]}"
        val face = ResourcesCompat.getFont(this, R.font.story_font)
        ct_story_read.setCollapsedTitleTypeface(face)
        ct_story_read.setExpandedTitleTypeface(face)

        // The list always ends with exactly one entry. Any missing map key is rendered as the
        // string "null" by the templates below.
        stories.clear()
        val id = "${storyData["id"]}"
        val title = "${storyData["title"]}"
        val story = "${storyData["story"]}"
        val pic = "${storyData["pic"]}"
        val date = "${storyData["date"]}"
        val storyRef = "${storyData["story_ref"]}"
        val picRef = "${storyData["pic_ref"]}"
        stories.add(StoryDetails(id, title, story, pic, date, storyRef, picRef, false))
        adapter
            .notifyDataSetChanged()

    }

    private fun setupRecyclerView() {
        rv_story_read.setLayoutManager(LinearLayoutManager(this))
        // A new adapter is built on every call, and the font-size and mode handlers call this
        // before bindStory so the list is rebuilt after a preference changes.
        adapter = FullStoryAdapter(stories, this)
        rv_story_read.setAdapter(adapter)
        adapter
            .notifyDataSetChanged()
    }

    private fun onFabClick() {
        copyStory()
    }

    private fun copyStory() {
        // Builds the story text, a blank line, its reference, and then a fixed promotional line
        // and store link ending in this app's package name. A null value is appended as the text
        // "null".
        val sb = StringBuilder().apply {
            append(storyData["story"])
            append("\n\n")
            append(storyData["story_ref"])
            append("\n\nदैनिक कथा ऐप डाउनलोड करें।\n")
            append("https://play.google.com/store/apps/details?id=")
            append(packageName)
        }
        val clip = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText("दैनिक कथा", sb.toString()))
        ToastHelper.showSuccess(this, getString(R.string.copied))
    }

    // The added item uses id 10, which onOptionsItemSelected maps to copyStory. It is added only
    // while the app bar is collapsed and the floating button is not shown. The stored menu, not
    // the parameter, is passed to super.
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Show a copy action once the app bar is collapsed and the FAB is hidden
        optionsMenu?.let {
            if (!isAppBarExpanded) {
                if (!fb_story_read.isShown)
                    it.add(0, 10, 0, "copy")
                        .setIcon(R.drawable.copy)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        }
        return super.onPrepareOptionsMenu(optionsMenu)
    }

    // The icon shows the mode a tap would switch to, so a night icon is shown while in day mode.
    // getItem(0) is taken to be the mode item, and any other stored mode leaves the inflated icon
    // as it is.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        optionsMenu = menu

        when {
            TextUtils.equals(
                PreferenceStore(this)
                    .getString(
                        "modeSelected"
                    ), "day"
            ) -> {
                menu.getItem(0).setIcon(R.drawable.night)
            }
            TextUtils.equals(
                PreferenceStore(this)
                    .getString(
                        "modeSelected"
                    ), "night"
            ) -> {
                menu.getItem(0).setIcon(R.drawable.day)
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            // copy action added in onPrepareOptionsMenu
            10 -> {
                copyStory()
                true
            }
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_font_size -> {
                when {
                    // Steps through 16, 18, 20, 22 and 24, then wraps to 16, so a stored 18
                    // becomes 20 and 24 becomes 16. Any other stored value is left unchanged, but
                    // the list is still rebuilt.
                    PreferenceStore(this).getInt("fontSize") == 16 -> {
                        PreferenceStore(this).putInt("fontSize", 18)
                    }
                    PreferenceStore(this).getInt("fontSize") == 18 -> {
                        PreferenceStore(this).putInt("fontSize", 20)
                    }
                    PreferenceStore(this).getInt("fontSize") == 20 -> {
                        PreferenceStore(this).putInt("fontSize", 22)
                    }
                    PreferenceStore(this).getInt("fontSize") == 22 -> {
                        PreferenceStore(this).putInt("fontSize", 24)
                    }
                    PreferenceStore(this).getInt("fontSize") == 24 -> {
                        PreferenceStore(this).putInt("fontSize", 16)
                    }
                }
                setupRecyclerView()
                bindStory()
                true
            }

            R.id.action_mode -> {
                // Set before the mode check, so it stays true even when the stored mode is neither
                // value and the branch returns early.
                Home.needsRefresh = true
                when {

                    TextUtils.equals(
                        PreferenceStore(this)
                            .getString(
                                "modeSelected"
                            ), "day"
                    ) -> {
                        PreferenceStore(this)
                            .putString(
                                "modeSelected", "night"
                            )
                    }
                    TextUtils.equals(
                        PreferenceStore(this)
                            .getString(
                                "modeSelected"
                            ), "night"
                    ) -> {
                        PreferenceStore(this)
                            .putString(
                                "modeSelected", "day"
                            )
                    }
                    else -> return true
                }
                // The menu is invalidated so its icon swaps, the theme is reapplied, and then the
                // list is rebuilt so the new mode shows without restarting the activity.
                invalidateOptionsMenu()
                ThemeHelper.initTheme(this)
                setupRecyclerView()
                bindStory()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
