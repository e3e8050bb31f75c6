/*
 * Maps setting suffixes to full keys in AppSettings' preferences and reads the registered key set,
 * giving an empty set when none was ever stored.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The settings that Play Games cloud save keeps: keys of the app's one settings file (named after
 * the package, every key the package name plus a suffix), registered as a set under
 * ".playgamescloudpreferencekeys".
 */
object PlayGamesCloudPreferences {
    fun preferences(context: Context): SharedPreferences = AppSettings.getInstance(context).prefs

    /**
     * Plain concatenation with no separator added: package p and suffix ".x" give "p.x".
     */
    fun prefixedKey(context: Context, suffix: String): String = context.packageName + suffix

    /** The full key of a setting's suffix, or "" for a blank suffix. */
    fun cloudKey(context: Context, keyword: String): String = if (keyword.isBlank()) "" else prefixedKey(context, keyword)

    fun registeredKeys(context: Context): Set<String> =
        preferences(context).getStringSet(prefixedKey(context, ".playgamescloudpreferencekeys"), null) ?: emptySet()
}
