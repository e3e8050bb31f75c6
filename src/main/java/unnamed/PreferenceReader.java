/*
 * Each read passes the boxed default straight to SharedPreferences, so the default must be
 * non-null because it is unboxed. A key that holds a value of another type makes the getter throw
 * ClassCastException.
 */
package unnamed;

import android.content.SharedPreferences;

import kotlin.reflect.KClass;

/**
 * The typed reads of AppSettings' getters: each returns the stored value of its kind, or the
 * default when the key is absent.
 */
public final class PreferenceReader {
   private PreferenceReader() {
   }

   public static Boolean readBoolean(Boolean defaultValue, SharedPreferences prefs, String key) {
      return prefs.getBoolean(key, defaultValue);
   }

   public static Integer readInt(Integer defaultValue, SharedPreferences prefs, String key) {
      return prefs.getInt(key, defaultValue);
   }

   public static Float readFloat(Float defaultValue, SharedPreferences prefs, String key) {
      return prefs.getFloat(key, defaultValue);
   }

   public static Long readLong(Long defaultValue, SharedPreferences prefs, String key) {
      return prefs.getLong(key, defaultValue);
   }

   /** The message for a value type that SharedPreferences can't hold, e.g. "Unsupported type kotlin.Int". */
   public static String describeType(KClass type, String prefix) {
      return prefix + type.getQualifiedName();
   }
}
