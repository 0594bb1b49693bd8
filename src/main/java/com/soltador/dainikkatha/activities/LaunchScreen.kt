/*
 * Gates entry to Home behind a one-time name prompt and a remote configuration check. On first run
 * the name panel is visible: NameTextWatcher updates nameValid as the user types, and the continue
 * button stores the name and a done flag in PreferenceStore before calling loadData. On later runs
 * onCreate calls loadData directly. loadData reads the appData/data Firestore document, copies its
 * URLs and fest value into preferences, then shows the update panel, shows a snackbar with a Retry
 * action, or replaces this activity with Home. The Lottie animation is shown while the fetch runs
 * and hidden on each outcome that keeps the user on this screen.
 */
package com.soltador.dainikkatha.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.soltador.dainikkatha.R
import com.soltador.dainikkatha.theme.ThemeHelper
import com.soltador.dainikkatha.util.AppVersion
import com.soltador.dainikkatha.util.AttrResolver
import com.soltador.dainikkatha.util.KeyboardHelper
import com.soltador.dainikkatha.util.NetworkUtils
import com.soltador.dainikkatha.util.PreferenceStore
import com.soltador.dainikkatha.util.SystemBarHelper
import com.soltador.dainikkatha.util.ToastHelper

/**
 * Launch screen: asks for the user's name once, then checks the remote app config
 * before opening Home.
 */
class LaunchScreen : AppCompatActivity() {

    /**
     * Set only by NameTextWatcher. The continue button ignores taps while it is false, so a name
     * shorter than three trimmed characters is never saved.
     */
    private var nameValid = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.launch_activity)

        // The topic subscription is attempted on every launch, and any exception is swallowed so a
        // messaging failure cannot stop the screen from being built.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("dainik_katha")
        } catch (e: Exception) { }

        ThemeHelper.initTheme(this)

        // System bars
        SystemBarHelper.applySystemBarColors(this)

        // The continue card starts in the grey used for an invalid name, which matches nameValid
        // being false before any text is typed.
        findViewById<CardView>(R.id.cv_continue).setCardBackgroundColor(Color.parseColor("#a19d9d"))

        // Both colours come from stored strings passed to Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse, so these preferences must already
        // hold valid colour values.
        val primaryColor = Color.parseColor(PreferenceStore(this).getString("primaryColor"))
        val accentColor = Color.parseColor(PreferenceStore(this).getString("accentColor"))
        findViewById<AppCompatTextView>(R.id.tv_app_name).setTextColor(accentColor)
        findViewById<AppCompatTextView>(R.id.tv_tag_line).setTextColor(accentColor)
        findViewById<View>(R.id.line).setBackgroundColor(accentColor)
        findViewById<AppCompatTextView>(R.id.tv_update_available).setTextColor(accentColor)
        findViewById<ScrollView>(R.id.sv_top).setBackgroundColor(primaryColor)

        val nameInput: AppCompatEditText = findViewById(R.id.et_name)
        nameInput.addTextChangedListener(NameTextWatcher(this))

        // The flag written by the continue handler decides the path: once it is set, the prompt
        // stays hidden and the config check starts at once on every later launch.
        if (PreferenceStore(this).getFlag("nameInputDone")) {
            findViewById<LinearLayout>(R.id.ll_input_name).visibility = View.GONE
            loadData()
        } else {
            findViewById<LinearLayout>(R.id.ll_input_name).visibility = View.VISIBLE
        }

        val rippleBg = AttrResolver.getSelectableBackground(this)
        findViewById<AppCompatTextView>(R.id.tv_continue).setBackgroundResource(rippleBg)
        findViewById<AppCompatTextView>(R.id.tv_continue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (nameValid) {
                    findViewById<LinearLayout>(R.id.ll_input_name).visibility = View.GONE
                    KeyboardHelper.hideKeyboard(this@LaunchScreen)
                    // The raw text is stored without trimming, so spaces around a name that passed
                    // the trimmed length check are kept in userName.
                    PreferenceStore(this@LaunchScreen).putString("userName", findViewById<AppCompatEditText>(R.id.et_name).text.toString())
                    PreferenceStore(this@LaunchScreen).putTrue("nameInputDone")
                    loadData()
                }
            }
        })

        findViewById<AppCompatTextView>(R.id.tv_update).setBackgroundResource(AttrResolver.getSelectableBackground(this))
        findViewById<AppCompatTextView>(R.id.tv_update).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // finish only marks the activity to close, so startActivity below still runs. If
                // opening the store link throws, an error toast is shown instead.
                try {
                    finish()
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$packageName")
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastHelper.showError(this@LaunchScreen, getString(R.string.went_wrong))
                }
            }
        })
    }

    /** Name input validation */
    internal class NameTextWatcher(private val activity: LaunchScreen) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Reads the field's current text rather than s and re-checks it on every edit. For
         * example, "  ab " trims to length 2, which leaves the card grey and nameValid false,
         * while "Ann" reaches 3 and turns the card teal and valid.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val input = activity.findViewById<AppCompatEditText>(R.id.et_name)
            val str = input.text.toString()
            if (str.trim().length < 3) {
                activity.findViewById<CardView>(R.id.cv_continue)
                    .setCardBackgroundColor(Color.parseColor("#a19d9d"))
                activity.nameValid = false
            } else {
                activity.findViewById<CardView>(R.id.cv_continue)
                    .setCardBackgroundColor(Color.parseColor("#13adc4"))
                activity.nameValid = true
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }

    /** Load Firestore data */
    private fun loadData() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            hideLottie()
            ToastHelper.showInfo(this, getString(R.string.no_internet))
        }
        showLottie()
        // A single read of the appData/data document. The callback runs once the task completes
        // and picks exactly one outcome.
        FirebaseFirestore.getInstance().collection("appData").document("data").get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    // Config is saved before the version check, so the terms, privacy and fest
                    // values are refreshed even when an update is then demanded.
                    saveConfig(task.result!!)
                    // app_version is read as any Number and widened to Long so it can be compared
                    // with the installed version code. The document must hold this field, because
                    // the !! throws when it is missing.
                    val appVersion = task.result!!.get("app_version", Number::class.java)?.toLong()!!
                    // Only a strictly newer remote version shows the update panel, and
                    // is_server_ok is then never read. For example, remote 12 against installed 11
                    // shows the panel, while an equal or older version falls through to the server
                    // check.
                    if (appVersion > AppVersion.getVersionCode(this@LaunchScreen)) {
                        hideLottie()
                        findViewById<LinearLayout>(R.id.ll_update_available).visibility = View.VISIBLE
                    } else {
                        // Reached only when no update is needed. A false value shows a maintenance
                        // snackbar whose Retry action reruns loadData.
                        val isServerOk = task.result!!.getBoolean("is_server_ok")!!
                        if (!isServerOk) {
                            hideLottie()
                            showSnackbar(getString(R.string.server_under_maintenance))
                        } else {
                            openHome()
                        }
                    }
                } else {
                    hideLottie()
                    showSnackbar(getString(R.string.went_wrong))
                }
            }
        })
    }

    /**
     * Each of the three fields must be present in the document as a string, since a missing one
     * makes its !! throw before the later writes happen.
     */
    private fun saveConfig(snapshot: DocumentSnapshot) {
        PreferenceStore(this).putString("url_terms", snapshot.getString("url_terms")!!)
        PreferenceStore(this).putString("url_privacy", snapshot.getString("url_privacy")!!)
        PreferenceStore(this).putString("fest", snapshot.getString("fest")!!)
    }

    /**
     * Finishing before starting Home removes the launch screen from the back stack, so pressing
     * Back from Home does not return here.
     */
    private fun openHome() {
        finish()
        startActivity(Intent(this, Home::class.java))
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out)
    }

    /**
     * Retry action for the snackbar. It reruns the whole fetch, including the animation and both
     * the update and server checks.
     */
    internal class RetryListener(private val screen: LaunchScreen) : View.OnClickListener {
        override fun onClick(v: View?) { screen.loadData() }
    }

    /**
     * LENGTH_INDEFINITE keeps the message on screen until Retry is tapped or it is dismissed. The
     * snackbar is anchored to the CoordinatorLayout with id cl.
     */
    private fun showSnackbar(message: String) {
        Snackbar
            .make(findViewById<CoordinatorLayout>(R.id.cl), message, Snackbar.LENGTH_INDEFINITE)
            .setAction(getString(R.string.retry), RetryListener(this))
            .setActionTextColor(Color.parseColor("#13adc4"))
            .show()
    }

    /**
     * Stops the animation as well as hiding the view. showLottie restarts it when a retry begins.
     */
    private fun hideLottie() {
        findViewById<LottieAnimationView>(R.id.lottie_anim_launch).cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_anim_launch).visibility = View.GONE
    }

    private fun showLottie() {
        findViewById<LottieAnimationView>(R.id.lottie_anim_launch).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_anim_launch).visibility = View.VISIBLE
    }
}
