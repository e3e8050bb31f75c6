/*
 * Sets up the shared frame of the settings screens. onCreate sets the layout and asks for a fresh
 * ad-consent state, subclasses fill items, and a ViewModel keeps flags of what the screen changed.
 * changeLoopVolume stores the loop volume in the app settings, and onAdsConsentsClick opens the
 * privacy options form.
 */
package com.ralvaria.kolb_general

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.ump.UserMessagingPlatform
import unnamed.AdsConsentManager
import unnamed.AppSettings
import unnamed.PreferenceItem

/**
 * A settings screen: a toolbar over a list of preference rows (items, shown by PreferencesAdapter
 * in recyclerView). It refreshes the ad-consent state first, so the screen can offer the privacy
 * options where they are required.
 */
abstract class AbstractPreferencesActivity : AppCompatActivity() {

    companion object {
        const val initialState: Int = 0
    }

    /** What the changes made on the screen touch, kept for the screen's session. */
    class SessionViewModel : ViewModel() {
        var isAnyChangeOnPreferences = false
        var isRecreateList = false
        var isChangeBend = false
        var isDrawStrings = false
        var isChangeReverseStrings = false
        var isDrawHeadstock = false
    }

    val items: MutableList<PreferenceItem> = ArrayList()

    /**
     * lazy puts off the provider until first use, when the activity is attached and can create the
     * ViewModel.
     */
    val sessionViewModel: SessionViewModel by lazy { ViewModelProvider(this).get(SessionViewModel::class.java) }

    /** Set when a slider value changed. */
    var changeValue = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)
        AdsConsentManager.requestConsentInfoUpdate(this)
    }

    /**
     * The loop volume, 0 to 90. The game reads it from the settings each time a loop plays, so
     * storing it applies it to the next loop.
     */
    fun changeLoopVolume(context: Context, volume: Float) {
        // toInt drops the fraction, so 45.7 is stored as 45.
        AppSettings.getInstance(context).setSongsVolume(volume.toInt())
    }

    fun onAdsConsentsClick(activity: Activity) {
        // The empty callback ignores whatever the form reports when it closes.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { }
    }
}
