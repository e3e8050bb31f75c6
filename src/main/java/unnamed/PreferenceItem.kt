/*
 * Sealed, so PreferencesAdapter's when covers every row kind without an else. Each row's mutable
 * value is what the adapter shows and writes back once onValueChange accepts a change. What gets
 * stored is a Boolean for a switch, an Int for a slider and the entry index for a list.
 */
package unnamed

/**
 * One row of a settings screen, shown by PreferencesAdapter. keywords is the key suffix (after the
 * package name) that the row's value is stored under in the app's settings file; a row without it
 * stores nothing.
 */
sealed class PreferenceItem(val key: String, val keywords: String?) {
    /**
     * Null for a button, so PreferencesAdapter stores nothing for it.
     */
    fun keyword(): String? = keywords
}

/** A choice among entries; key is the row's title. The index of the chosen entry is stored. */
class ListPreferenceItem(
    key: String,
    val entries: List<String>,
    var selectedValue: String,
    val formatValue: (String) -> String,
    val onValueChange: (key: String, newValue: String) -> Boolean,
    keywords: String? = null
) : PreferenceItem(key, keywords)

/**
 * key goes to onValueChange, title and the icon resource are what the row shows, and value is the
 * switch state.
 */
class SwitchPreferenceItem(
    key: String,
    val title: String,
    val iconResId: Int,
    var value: Boolean,
    val onValueChange: (key: String, newValue: Boolean) -> Boolean,
    keywords: String? = null
) : PreferenceItem(key, keywords)

/** A whole number from 0 to valueTo, shown as formatValue(value) + unit. */
class SliderPreferenceItem(
    key: String,
    val title: String,
    val iconResId: Int,
    var value: Int,
    val valueTo: Double,
    val unit: String,
    val formatValue: (Int) -> String,
    val onValueChange: (key: String, newValue: Int) -> Boolean,
    keywords: String? = null
) : PreferenceItem(key, keywords)

/** A button that runs onClick; it stores nothing itself. */
class ButtonPreferenceItem(val title: String, val onClick: () -> Unit) : PreferenceItem(title, null) {
    /** Keys (suffixes) of settings the button changes, synced like those of the other rows. */
    val extraKeywords: List<String> = emptyList()
}
