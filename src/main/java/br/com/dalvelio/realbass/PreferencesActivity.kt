/*
 * This activity builds the settings screen as a list of preference items. Each item reads its
 * starting value from Preferences or AppSettings and carries a change callback. Some callbacks set
 * sessionViewModel flags, some persist or apply values directly, and every callback returns true.
 * After the rows are built, it pads the toolbar and list by the safe margin and may add a privacy
 * button. It then merges the items' cloud keys into the stored registered-key set and only then
 * attaches the adapter to the RecyclerView.
 */
package br.com.dalvelio.realbass

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.ump.ConsentInformation
import com.ralvaria.kolb_general.AbstractPreferencesActivity
import unnamed.AdsConsentManager
import unnamed.AppSettings
import unnamed.ButtonPreferenceItem
import unnamed.ListPreferenceItem
import unnamed.PlayGamesCloudPreferences
import unnamed.PreferencesAdapter
import unnamed.SliderPreferenceItem
import unnamed.SwitchPreferenceItem
import br.com.dalvelio.realbass.R as sR

class PreferencesActivity : AbstractPreferencesActivity() {

    companion object {
        const val initialValue: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Preferences must be initialised before the item constructors below call its getters.
        // Mode 0 is Context.MODE_PRIVATE.
        Preferences.initPreferences(getSharedPreferences(packageName, 0))
        // The scale row changes two flags: it marks that preferences changed and that the list
        // must be recreated.
        items.apply {
            // The key is built from localized strings: it is the row's title. The stored
            // selectedScale indexes the scales array and must be within its bounds.
            add(ListPreferenceItem(
                key = resources.getString(sR.string.s_scale) + " (" + resources.getString(sR.string.s_notes) + ")",
                entries = resources.getStringArray(sR.array.scales).toList(),
                selectedValue = resources.getStringArray(sR.array.scales).toList()[Preferences.getSelectedScale()],
                formatValue = { it },
                onValueChange = { key, newValue ->
                    //SESSÃO - notificar mudanca
                    sessionViewModel.isAnyChangeOnPreferences = true
                    sessionViewModel.isRecreateList = true
                    true
                },
                keywords = ".selectedscale"
            ))

            // The bend switch sets only isChangeBend and leaves isAnyChangeOnPreferences
            // untouched.
            add(SwitchPreferenceItem(
                key = "bend",
                title = "Bend (" + resources.getString(sR.string.s_notes) + ")",
                iconResId = sR.drawable.ic_bend,
                value = Preferences.isBend(),
                onValueChange = { key, newValue ->
                    //SESSÃO - notificar mudanca
                    sessionViewModel.isChangeBend = true
                    true
                },
                keywords = ".bend"
            ))

            // Reversing strings sets four flags: preferences changed, strings redraw, reverse
            // change and headstock redraw.
            add(SwitchPreferenceItem(
                key = "reverse_strings",
                title = resources.getString(sR.string.s_reverse_strings),
                iconResId = sR.drawable.ic_reverse_strings,
                value = Preferences.isReverseStrings(),
                onValueChange = { key, newValue ->
                    //SESSÃO - notificar mudancas
                    sessionViewModel.isAnyChangeOnPreferences = true
                    sessionViewModel.isDrawStrings = true
                    sessionViewModel.isChangeReverseStrings = true
                    sessionViewModel.isDrawHeadstock = true
                    true
                },
                keywords = ".reversestrings"
            ))

            // The let-ring, lock-zero-fret and chord-sustain callbacks only return true and change
            // no session state here.
            add(SwitchPreferenceItem(
                key = "let_ring",
                title = resources.getString(sR.string.let_ring) + " (" + resources.getString(sR.string.s_notes) + ")",
                iconResId = sR.drawable.ic_let_ring,
                value = Preferences.isLetRing(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".letring"
            ))

            // The lock-zero-fret row reads its value from isSoloLockCasaZero.
            add(SwitchPreferenceItem(
                key = "lock_zero_fret",
                title = resources.getString(sR.string.lock_zero_fret) + " (" + resources.getString(sR.string.s_notes) + ")",
                iconResId = sR.drawable.ic_lock,
                value = Preferences.isSoloLockCasaZero(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".lockzerofret"
            ))

            add(SwitchPreferenceItem(
                key = "chord_sustain",
                title = resources.getString(sR.string.chord_sustain) + " (" + resources.getString(sR.string.s_chords) + ")",
                iconResId = sR.drawable.ic_let_ring,
                value = Preferences.isChordSustain(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".chordsustain"
            ))

            // The scale length slider tops out at 3.0 with no unit. Its value is shown through
            // toString, so 1.5 displays as "1.5". Any change sets changeValue.
            add(SliderPreferenceItem(
                key = "scale_length",
                title = resources.getString(sR.string.s_scale_length) + " (" + resources.getString(
                    sR.string.s_notes
                ) + ")",
                iconResId = sR.drawable.ic_ruler,
                value = Preferences.getScaleLength(),
                valueTo = 3.0,
                unit = "",
                formatValue = { it.toString() },
                onValueChange = { key, newValue ->
                    changeValue = true
                    true
                },
                keywords = ".scalelength"
            ))

            // Instrument volume goes up to 90 and is shown and stored truncated to an Int. For
            // example, 45.7 displays as "45%" and saves 45. Any change also sets changeValue.
            add(SliderPreferenceItem(
                key = "guitar_volume",
                title = resources.getString(sR.string.menu_overlay_volume_bass),
                iconResId = sR.drawable.ic_volume_guitar,
                value = AppSettings.getInstance(this@PreferencesActivity).getInstrumentVolume(),
                valueTo = 90.0,
                unit = "%",
                formatValue = { it.toInt().toString() },
                onValueChange = { key, newVolume ->
                    changeValue = true
                    AppSettings.getInstance(this@PreferencesActivity).setInstrumentVolume(newVolume.toInt())
                    true
                },
                keywords = ".instrumentvolume"
            ))

            // The loop volume is applied at once through changeLoopVolume, using the truncated
            // value as a float (62.9 becomes 62.0f), and then persisted. Unlike the instrument
            // slider, it does not set changeValue.
            add(SliderPreferenceItem(
                key = "LoopAndMusicVolume",
                title = resources.getString(sR.string.music_loop_volume),
                iconResId = sR.drawable.ic_volume_guitar,
                value = AppSettings.getInstance(this@PreferencesActivity).getSongsVolume(),
                valueTo = 90.0,
                unit = "%",
                formatValue = { it.toInt().toString() },
                onValueChange = { key, newVolume ->
                    changeLoopVolume(this@PreferencesActivity, (newVolume.toInt()).toFloat())

                    AppSettings.getInstance(this@PreferencesActivity).setSongsVolume(newVolume.toInt())
                    true
                },
                keywords = ".songsvolume"
            ))

            // The rotation, decrease-volume and background-recording switches read from
            // AppSettings. Their callbacks only return true.
            add(SwitchPreferenceItem(
                key = "Rotate",
                title = resources.getString(sR.string.s_change_rotation),
                iconResId = sR.drawable.ic_rotate_device,
                value = AppSettings.getInstance(this@PreferencesActivity).isDeviceRotateEnabled(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".devicerotate"
            ))

            add(SwitchPreferenceItem(
                key = "DecreaseVolume",
                title = resources.getString(sR.string.s_decrease_volume),
                iconResId = sR.drawable.ic_volume_guitar,
                value = AppSettings.getInstance(this@PreferencesActivity).isDecreaseVolumeOtherApps(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".decreasevolumeotherapps"
            ))

            add(SwitchPreferenceItem(
                key = "RecordBackgroundSong",
                title = resources.getString(sR.string.menu_recordBackgroundSong),
                iconResId = sR.drawable.ic_record_song,
                value = AppSettings.getInstance(this@PreferencesActivity).isRecordingBackgroundMusic(),
                onValueChange = { key, newValue ->
                    true
                },
                keywords = ".recordingbackgroundmusic"
            ))
        }

        val recyclerView = findViewById<RecyclerView>(sR.id.recyclerView)
        // The adapter is built from the items list here, but the privacy button is appended to
        // that list further down.
        val adapter = PreferencesAdapter(this@PreferencesActivity, items)

        //HEADER PADDING
        val paddingHeaderFooter = AppSettings.getInstance(this).getSafeMargin()

        // The toolbar becomes the action bar with its title hidden. Its up arrow finishes the
        // activity.
        val toolbar: Toolbar = findViewById(sR.id.toolbarPreferencesOption)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        // Horizontal padding is applied only when the safe margin is positive. Vertical padding is
        // always set to zero, and any exception while padding is swallowed.
        if (paddingHeaderFooter > 0) {
            try {
                toolbar.setPadding(
                    paddingHeaderFooter,
                    0,
                    paddingHeaderFooter,
                    0
                )
                recyclerView.setPadding(
                    paddingHeaderFooter,
                    0,
                    paddingHeaderFooter,
                    0
                )
            } catch (ignored: Exception) {
            }
        }
        //HEADER PADDING END

        //add option to configure ads when privacy options are required
        if (AdsConsentManager.consentInformation?.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
            && !AppSettings.getInstance(this).isLicensed()
        ) {
            // The button is added only when consent information exists, privacy options are
            // REQUIRED and the app is not licensed. A null consentInformation makes the comparison
            // false.
            items.add(ButtonPreferenceItem(
                title = resources.getString(sR.string.privacy_btn),
                onClick = {
                    onAdsConsentsClick(this)
                },
            ))
        }

        // register the cloud-synced preference keys of the listed items
        val cloudKeys = items
            .flatMap { item ->
                if (item is ButtonPreferenceItem) item.extraKeywords + listOf(null) else listOf(item.keyword())
            }
            .mapNotNull { keyword -> keyword?.let { PlayGamesCloudPreferences.cloudKey(this, it) } }
            .filter { !it.isBlank() }
        // Button items contribute their extraKeywords plus a null, which mapNotNull drops. Every
        // other item contributes its keyword(). Blank cloud keys are filtered out. The set is
        // written whenever any cloud key exists, even when every key was already registered.
        if (cloudKeys.isNotEmpty()) {
            // The copy is grown through filter's call to add, which returns false for keys already
            // present, so duplicates are skipped. The list that filter returns is not used.
            val registeredKeys = PlayGamesCloudPreferences.registeredKeys(this).toMutableSet()
            // adds the keys not yet registered
            cloudKeys.filter { registeredKeys.add(it) }
            val editor = PlayGamesCloudPreferences.preferences(this).edit()
            editor.putStringSet(PlayGamesCloudPreferences.prefixedKey(this, ".playgamescloudpreferencekeys"), registeredKeys)
            editor.apply()
        }

        // The layout manager and adapter are attached last, after the items list is complete.
        recyclerView.layoutManager = LinearLayoutManager(this@PreferencesActivity)
        recyclerView.adapter = adapter
    }

}
