package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * Checks a predicate and then whether the named shared preferences hold data.
 *
 * @param requiredKeys Keys looked up with [SharedPreferences.contains].
 * The check passes if one of them exists. With [PreferenceKeys.ALL_KEYS],
 * the check passes if the preferences are not empty.
 */
class PreferenceFlagChecker(
    private val context: Context,
    private val prefsName: String,
    requiredKeys: Set<String>,
    private val predicate: suspend (Any?) -> Boolean,
    private val consentSource: ConsentSource?
) {

    private val prefs: Lazy<SharedPreferences> = lazy {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * Checked by identity, so only the ALL_KEYS object itself means "any entry". An equal set is
     * treated as a key list, and an empty one never passes.
     */
    private val requiredKeys: Set<String>? = requiredKeys
        .takeIf { it !== PreferenceKeys.ALL_KEYS }
        ?.toMutableSet()

    suspend fun isFlagSet(data: Any?): Boolean {
        // When the predicate fails, the preferences file is never opened.
        if (!predicate(data)) return false

        return requiredKeys?.any(prefs.value::contains)
            ?: prefs.value.all.isNotEmpty()
    }
}
