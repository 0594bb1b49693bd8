/*
 * Shows the date-ordered list of stories from the Firestore "stories" collection and a navigation
 * drawer for night mode, the reader's name, app links, sharing, rating and suggestions. onCreate
 * must call setContentView before any findViewById, then applies the theme and fills the drawer
 * before the first load. A swipe reloads the list through loadStories, and onResume repeats the
 * theme, menu and load work only when the shared needsRefresh flag is set. All settings come from
 * PreferenceStore under the keys "modeSelected", "userName", "primaryColor", "fest", "url_privacy"
 * and "url_terms", and the drawer controls write some of them back.
 */
package com.soltador.dainikkatha.activities

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.soltador.dainikkatha.R
import com.soltador.dainikkatha.adapter.StoryAdapter
import com.soltador.dainikkatha.model.StoryDetails
import com.soltador.dainikkatha.util.AppRestarter
import com.soltador.dainikkatha.util.AttrResolver
import com.soltador.dainikkatha.util.KeyboardHelper
import com.soltador.dainikkatha.util.NetworkUtils
import com.soltador.dainikkatha.util.PreferenceStore
import com.soltador.dainikkatha.util.SystemBarHelper
import com.soltador.dainikkatha.util.ToastHelper
import com.soltador.dainikkatha.util.UrlOpener

class Home : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Replaced by a new StoryAdapter on each load that returns at least one story. It stays
     * unassigned until then.
     */
    private lateinit var adapter: StoryAdapter

    /**
     * Held on the class, not on an instance, so any screen can set it before this activity
     * resumes.
     */
    companion object {
        // When set, the theme, nav menu and stories are reloaded on the next resume
        var needsRefresh: Boolean = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home)

        SystemBarHelper.applySystemBarColors(this)
        applyTheme()

        findViewById<NavigationView>(R.id.nav_menu).setNavigationItemSelectedListener(this)
        findViewById<AppCompatImageView>(R.id.iv_menu).setBackgroundResource(
            AttrResolver.getSelectableBackground(this)
        )
        findViewById<AppCompatImageView>(R.id.iv_menu).setOnClickListener { findViewById<DrawerLayout>(R.id.dl).openDrawer(GravityCompat.START) }

        // A failure here only logs, so a broken header or menu doesn't stop the stories from
        // loading.
        try {
            updateNavHeader()
        } catch (e: Exception) { Log.d("SET_NAV_HEADER", "") }
        try {
            setupNavMenu()
        } catch (e: Exception) { Log.d("SET_NAV_ITEM", "") }

        loadStories()

        findViewById<SwipeRefreshLayout>(R.id.srl).setColorSchemeResources(R.color.cyan, R.color.purple, R.color.blue)
        findViewById<SwipeRefreshLayout>(R.id.srl).setOnRefreshListener { loadStories() }

        // The festival line is shown only when the stored "fest" value is not the literal text
        // "null". Any other value, including an empty one, is shown as it is.
        if (!TextUtils.equals(PreferenceStore(this).getString("fest"), "null")) {
            findViewById<AppCompatTextView>(R.id.tv_fest).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_fest).text = PreferenceStore(this).getString("fest")
        } else {
            findViewById<AppCompatTextView>(R.id.tv_fest).visibility = View.GONE
        }
    }

    private fun applyTheme() {
        // Color.parseColor throws IllegalArgumentException on text it can't parse, such as "abc",
        // so the stored "primaryColor" must be a color string like "#00BCD4".
        val primaryColor = Color.parseColor(PreferenceStore(this).getString("primaryColor"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.cyan)
        }
        // Only the values "day" and "night" change the background. Any other stored value leaves
        // the layout's own background in place.
        if (TextUtils.equals(PreferenceStore(this).getString("modeSelected"), "day")) {
            findViewById<CoordinatorLayout>(R.id.cl).setBackgroundColor(
                ContextCompat.getColor(this, R.color.day_background)
            )
        } else if (TextUtils.equals(PreferenceStore(this).getString("modeSelected"), "night")) {
            findViewById<CoordinatorLayout>(R.id.cl).setBackgroundColor(
                ContextCompat.getColor(this, R.color.night_background)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // The flag is cleared before the reload, so another resume doesn't repeat the work
            // unless the flag is set again.
            needsRefresh = false
            applyTheme()
            // Refresh nav menu items
            setupNavMenu()
            // Reload stories
            loadStories()
        }
    }

    private fun loadStories() {
        val storyDetails: ArrayList<StoryDetails> = ArrayList()
        // Being offline only shows a notice. The query below still runs, and its listener ends the
        // spinner.
        if (!NetworkUtils.isOnline(this)) {
            ToastHelper.showInfo(this, getString(R.string.can_not_refresh))
        }
        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = true
        FirebaseFirestore.getInstance().collection("stories").orderBy("date", Query.Direction.DESCENDING).get()
                .addOnCompleteListener { itData ->
                    if (itData.isSuccessful) {
                        // The spinner is stopped on every path: here on success, and in the catch
                        // and else branches on failure.
                        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                        try {
                            storyDetails.clear()
                            // A missing or null field makes one of these `!!` throw, and the catch
                            // below abandons the whole load with the error toast. The partly
                            // filled list is then dropped, and the adapter from the last good load
                            // stays on screen.
                            for (document in itData.result!!) {
                                val id = document.getString("id")!!
                                val title = document.getString("title")!!
                                val story = document.getString("story")!!
                                val pic = document.getString("pic")!!
                                val date = document.getString("date_string")!!
                                val storyRef = document.getString("story_ref")!!
                                val picRef = document.getString("pic_ref")!!
                                val newStory = document.getBoolean("is_new")!!
                                storyDetails.add(StoryDetails(id, title, story, pic, date, storyRef, picRef, newStory))
                            }
                            // An empty result keeps the current adapter and list on screen. A
                            // non-empty one replaces the layout manager and the adapter together.
                            if (storyDetails.isNotEmpty()) {
                                findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
                                adapter = StoryAdapter(storyDetails, this)
                                findViewById<RecyclerView>(R.id.rv).adapter = adapter
                            }
                        } catch (e: Exception) {
                            findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                            ToastHelper.showError(this, getString(R.string.went_wrong))
                            return@addOnCompleteListener
                        }
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = false
                        ToastHelper.showError(this, getString(R.string.went_wrong))
                    }
                }
    }

    /**
     * Runs from onCreate and again from onResume after a refresh, so every step must work when
     * repeated on the same menu.
     */
    private fun setupNavMenu() {
        val navigationView = findViewById<NavigationView>(R.id.nav_menu)
        val navMenu = navigationView.menu
        val appVersion = navMenu.findItem(R.id.nav_app_version)
        val nightMode = navMenu.findItem(R.id.nav_night_mode)
        val action = nightMode.actionView
        // The listener of an earlier call is removed and the checked state set before the listener
        // below is attached, so setting it doesn't save the mode or restart the app.
        action.findViewById<SwitchCompat>(R.id.switch_mode).setOnCheckedChangeListener(null)
        action.findViewById<SwitchCompat>(R.id.switch_mode).isChecked = TextUtils.equals(
            PreferenceStore(this).getString("modeSelected"), "night"
        )
        // Flipping the switch saves "night" or "day" and restarts the app, so the new mode is
        // applied from a fresh start and not patched into this screen.
        action.findViewById<SwitchCompat>(R.id.switch_mode).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                PreferenceStore(this).putString("modeSelected", "night")
            } else {
                PreferenceStore(this).putString("modeSelected", "day")
            }
            AppRestarter.restartApp(this)
        }
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected. If it
            // does occur, the version row keeps its layout text.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersion.actionView.findViewById<AppCompatTextView>(R.id.tv_app_version).text =
                getString(R.string.version, packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) { }
    }

    /**
     * Reads the first header view of the drawer. The name comes straight from "userName", and a
     * click on it opens the rename dialog.
     */
    private fun updateNavHeader() {
        val navigationView = findViewById<NavigationView>(R.id.nav_menu)
        val headerView = navigationView.getHeaderView(0)
        headerView.findViewById<AppCompatTextView>(R.id.tv_name).text = PreferenceStore(this).getString("userName")
        headerView.findViewById<AppCompatTextView>(R.id.tv_name).setOnClickListener {
            showNameDialog()
        }
    }

    private fun showNameDialog() {
        val builder = AlertDialog.Builder(this)
        val editText = EditText(this)
        builder.setView(editText)
        // The field starts with the current name, and the cursor is placed at its end so typing
        // continues the text.
        editText.setText(PreferenceStore(this).getString("userName"))
        editText.setSelection(editText.text.length)
        // The button click closes the dialog in every case. The new name is saved only when it
        // passes the check below. For example, "  ab " trims to "ab" with length 2 and is dropped,
        // while " Ravi " is saved as "Ravi".
        builder.setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
            // Names shorter than three characters are ignored
            if (editText.text.toString().trim().length >= 3) {
                builder.create().dismiss()
                PreferenceStore(this).putString("userName", editText.text.toString().trim())
                // Refreshes the header so the new name shows at once. This also sets the click
                // listener again.
                updateNavHeader()
            }
        })
        builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { _, _ -> builder.create().dismiss() })
        builder.show()
    }

    private fun submitSuggestion(suggestionString: String) {
        // Document id is the submission time in seconds followed by the text
        var key = "key"
        try {
            // Whole seconds since the epoch. For example, 1 234 567 890 123 ms becomes
            // "1234567890", and the text "Hi" then gives the document id "1234567890 Hi".
            key = (System.currentTimeMillis() / 1000L).toString()
        } catch (e: Exception) { }
        val map = mapOf("suggestion" to suggestionString)
        val db = FirebaseFirestore.getInstance()
        try {
            // Writes a map with one field, "suggestion", under appData/suggestions/data. set()
            // returns a Task, so the thank-you toast appears without waiting for the write to
            // finish.
            db.collection("appData").document("suggestions").collection("data")
                .document("$key $suggestionString").set(map)
            ToastHelper.showSuccess(this, getString(R.string.thanks_for_suggestion))
        } catch (e: Exception) { }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every handled item returns false, so the drawer doesn't mark it as selected. Only the
        // else branch returns true.
        return when (item.itemId) {
            R.id.nav_privacy_policies -> {
                // The URL comes from preferences and is opened through UrlOpener. The drawer is
                // left open for this item.
                UrlOpener.openUrl(PreferenceStore(this).getString("url_privacy"), this)
                false
            }
            R.id.nav_terms -> {
                UrlOpener.openUrl(PreferenceStore(this).getString("url_terms"), this)
                false
            }
            R.id.nav_share_app -> {
                try {
                    // Plain-text share of a message followed by this package's Play Store link,
                    // shown through a chooser.
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getString(R.string.share_app_msg) + "\nhttps://play.google.com/store/apps/details?id=" + packageName
                    )
                    startActivity(Intent.createChooser(shareIntent, "शेयर वाया"))
                } catch (e: Exception) { }
                findViewById<DrawerLayout>(R.id.dl).closeDrawers()
                false
            }
            R.id.nav_suggestion -> {
                // A local flag captured by the text watcher and the submit listener. The watcher
                // keeps it up to date, and the submit button reads it to decide whether to send.
                var verified = false
                val dialog = Dialog(this, R.style.DialogCustomThemeScrollable)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // Back and outside taps don't close the dialog. Only the close icon or a valid
                // submit dismisses it.
                dialog.setCancelable(false)
                dialog.setContentView(R.layout.suggestion)
                // The submit button starts grey to signal that it is disabled. The watcher turns
                // it cyan once the text qualifies.
                dialog.findViewById<Button>(R.id.submit_suggestion)
                    .setTextColor(Color.DKGRAY)
                dialog.findViewById<AppCompatImageView>(R.id.close_suggestion).setBackgroundResource(
                    AttrResolver.getSelectableBackground(this)
                )
                dialog.findViewById<AppCompatImageView>(R.id.close_suggestion)
                    .setOnClickListener { dialog.dismiss() }
                dialog.findViewById<LinearLayout>(R.id.ll_suggestion).setBackgroundColor(
                    ContextCompat.getColor(this, R.color.cyan)
                )
                dialog.findViewById<AppCompatEditText>(R.id.edit_text_suggestion).addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable) {}
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                            val editText = dialog.findViewById<AppCompatEditText>(R.id.edit_text_suggestion)
                            val suggestion = editText.text.toString()
                            // The rule is the same as for names, more than two characters after
                            // trimming. For example, " ok " trims to length 2 and stays
                            // unverified, while "abc" is accepted.
                            if (suggestion.trim().length > 2) {
                                verified = true
                                dialog.findViewById<Button>(R.id.submit_suggestion)
                                    .setTextColor(ContextCompat.getColor(this@Home, R.color.cyan))
                            } else {
                                verified = false
                                dialog.findViewById<Button>(R.id.submit_suggestion)
                                    .setTextColor(Color.DKGRAY)
                            }
                        }
                    }
                )
                dialog.findViewById<Button>(R.id.submit_suggestion).setOnClickListener {
                    if (verified) {
                        dialog.dismiss()
                        // The dialog is dismissed and the keyboard hidden before sending. The
                        // untrimmed text is passed on as typed.
                        KeyboardHelper.hideKeyboard(this)
                        submitSuggestion(dialog.findViewById<AppCompatEditText>(R.id.edit_text_suggestion).text.toString())
                    }
                }
                dialog.show()
                findViewById<DrawerLayout>(R.id.dl).closeDrawers()
                false
            }
            R.id.nav_rate -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The market: scheme is left to a store app. If no app can handle it,
                    // startActivity throws ActivityNotFoundException, which the catch turns into
                    // the error toast.
                    intent.data = Uri.parse("market://details?id=$packageName")
                    startActivity(intent)
                } catch (exception: Exception) {
                    ToastHelper.showError(this, getString(R.string.went_wrong))
                }
                findViewById<DrawerLayout>(R.id.dl).closeDrawers()
                false
            }
            else -> {
                // Any other item, such as the version or night-mode rows, only closes the drawer
                // and is shown as selected.
                findViewById<DrawerLayout>(R.id.dl).closeDrawers()
                true
            }
        }
    }
}
