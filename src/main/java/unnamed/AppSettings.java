/*
 * Reads and writes the app's user settings in one private SharedPreferences file named after the
 * package, and every key starts with the package name. Getters build the full key themselves and
 * fall back to a fixed default. Setters pass only a suffix to putPreference, which adds the
 * prefix, so each setter's suffix must match the key its getter reads. Lesson and loop lists are
 * stored as one semicolon-terminated string and parsed into arrays on read. The license flag is
 * stored as encrypted, Base64-wrapped JSON, and its decoded value is cached in a static field that
 * every instance shares.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import br.com.dalvelio.realbass.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AppSettings {
   /**
    * The one accessor of the app's settings: the instance of this application, made on first use.
    */
   public static AppSettings getInstance(Context context) {
      AppSettings settings = instance;
      // A cached instance is reused only while its application context is the same object as the
      // caller's. Otherwise a new one is built and replaces it, so later callers get settings
      // bound to the current application context.
      if (settings == null || settings.appContext != context.getApplicationContext()) {
         settings = new AppSettings(context);
         instance = settings;
      }
      return settings;
   }

   /**
    * Written by getInstance. Volatile, so a thread sees an instance another thread stored.
    */
   public static volatile AppSettings instance;
   /**
    * Decoded license flag shared by every instance. It stays null until isLicensed decodes a
    * payload or setLicensed stores one. While a stored payload exists, isLicensed then returns
    * this value without decrypting again.
    */
   public static volatile Boolean cachedRkadl;
   public final Context appContext;
   /**
    * Prefix of every preference key, and also the key string passed to PayloadCipher for
    * encryption and decryption.
    */
   public final String packageName;
   public final SharedPreferences prefs;
   /**
    * Lesson ids that unlockLesson refuses and getUnlockedLessonsList hides, compared as decimal
    * text. The constructor sets it to an empty array.
    */
   public final int[] excludedIds;

   public AppSettings(Context context) {
      this.appContext = context.getApplicationContext();
      String packageName = this.appContext.getPackageName();
      // getClass is called only to throw a NullPointerException if the package name is null,
      // before the field is set.
      packageName.getClass();
      this.packageName = packageName;
      // Mode 0 is Context.MODE_PRIVATE. The file is named by the package name, so every instance
      // reads and writes the same file.
      SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(context.getApplicationContext().getPackageName(), 0);
      sharedPreferences.getClass();
      this.prefs = sharedPreferences;
      this.excludedIds = new int[]{};
   }

   public final void unlockLesson(String lesson) {
      // Rejects a null lesson id at once with a NullPointerException, before any preference is
      // read.
      lesson.getClass();
      int[] excluded = this.excludedIds;
      boolean isExcluded = false;
      int i = 0;

      // Linear scan of excludedIds, comparing each id's decimal text with the lesson. A match
      // drops the lesson silently, with no write and no error.
      for(int count = excluded.length; i < count; ++i) {
         int element = excluded[i];
         if (Intrinsics.areEqual(String.valueOf(element), lesson)) {
            isExcluded = true;
            break;
         }
      }

      if (!isExcluded) {
         // Skips lessons already unlocked, so repeated calls add no duplicates. The check uses the
         // parsed list, which ignores blank entries and excluded ids.
         if (!ArraysKt.contains(this.getUnlockedLessonsList(), lesson)) {
            String unlocked = this.getLessonsUnlocked();
            // Appends to the raw stored string. For example, stored "12;" plus lesson "7" gives
            // "12;7;". putPreference adds the package prefix, which yields exactly the key
            // getLessonsUnlocked reads.
            this.putPreference(".lessonsunlocked", (new StringBuilder(unlocked)).append(lesson).append(";").toString());
         }

      }
   }

   /**
    * Instrument volume, 90 when unset.
    */
   public final int getInstrumentVolume() {
      Object defaultValue = Integer.valueOf(90);
      String preferenceKey = (new StringBuilder(this.packageName)).append(".instrumentvolume").toString();
      // The reader is chosen by comparing Kotlin class references. Those for Integer and int
      // compare equal, so the getInt branch with default 90 is the one that runs. The other
      // branches are the same per-type dispatch that each typed getter in this class carries.
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 90);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            // Reached only when the type matches none of the branches: the type is reported and 0
            // returned.
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   /**
    * Returns the last filter stored by setLastFilterManager for the given context string, or null
    * if none was stored.
    */
   public final String getLastFilterManager(String context) {
      String filterKey = context.concat(".lastfiltermanager");
      // The key is the package name twice, then the context and suffix. For package p and context
      // "songs" it is p + p + "songs.lastfiltermanager". setLastFilterManager reaches the same key
      // because it adds one prefix and putPreference adds the other.
      String preferenceKey = this.packageName.concat(this.packageName.concat(filterKey));
      KClass type = Reflection.getOrCreateKotlinClass(String.class);
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         throw null;
      } else {
         if (type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            // getString returns null for an absent key, and that null is passed to the caller
            // unchanged.
            String value = this.prefs.getString(preferenceKey, null);
            return value;
         } else {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(String.class), "Unsupported type "));
            return null;
         }
      }
   }

   public final String[] getLessonsPlayedList() {
      // Trimming first makes an empty or whitespace-only value return an empty array instead of
      // one blank entry.
      String trimmed = StringsKt.trim((CharSequence) this.getLessonsPlayed()).toString();
      if (trimmed.length() == 0) {
         return new String[0];
      } else {
         // Split on ";" with ignoreCase false and limit 0, meaning no limit. The trailing
         // separator leaves an empty last part, which the blank filter removes. For example,
         // "3;5;" gives ["3", "5"].
         Iterable parts = StringsKt.split(trimmed, new String[]{";"}, false, 0);
         ArrayList destination = new ArrayList<>();

         for(Object element : parts) {
            String part = (String)element;
            if (!StringsKt.isBlank(part)) {
               destination.add(element);
            }
         }

         return (String[])destination.toArray(new String[0]);
      }
   }

   /**
    * Raw semicolon-terminated string of played lesson ids, or "" when unset.
    */
   public final String getLessonsPlayed() {
      String preferenceKey = (new StringBuilder(this.packageName)).append(".lessonsplayed").toString();
      KClass type = Reflection.getOrCreateKotlinClass(String.class);
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         return (String)(Object)PreferenceReader.readBoolean((Boolean)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         return (String)(Object)PreferenceReader.readInt((Integer)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         return (String)(Object)PreferenceReader.readFloat((Float)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         return (String)(Object)PreferenceReader.readLong((Long)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
         String value = this.prefs.getString(preferenceKey, "");
         return value == null ? "" : value;
      } else {
         SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(String.class), "Unsupported type "));
         return null;
      }
   }

   /**
    * Parses the unlocked-lesson string like getLessonsPlayedList, and also removes any id listed
    * in excludedIds.
    */
   public final String[] getUnlockedLessonsList() {
      String trimmed = StringsKt.trim((CharSequence) this.getLessonsUnlocked()).toString();
      if (trimmed.length() == 0) {
         return new String[0];
      } else {
         Iterable parts = StringsKt.split(trimmed, new String[]{";"}, false, 0);
         ArrayList destination = new ArrayList<>();

         // Labelled so a lesson found in excludedIds skips, from inside the inner scan, straight
         // to the next part without being added.
         outer:
         for(Object element : parts) {
            String lesson = (String)element;
            if (!StringsKt.isBlank(lesson)) {
               int[] excluded = this.excludedIds;

               for(int id : excluded) {
                  // Ids match as text, so an excluded 7 hides "7" but not "07" or " 7".
                  if (Intrinsics.areEqual(String.valueOf(id), lesson)) {
                     continue outer;
                  }
               }

               destination.add(element);
            }
         }

         return (String[])destination.toArray(new String[0]);
      }
   }

   public final String getLessonsUnlocked() {
      // Same key that unlockLesson appends to through putPreference's prefix.
      String preferenceKey = (new StringBuilder(this.packageName)).append(".lessonsunlocked").toString();
      KClass type = Reflection.getOrCreateKotlinClass(String.class);
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         return (String)(Object)PreferenceReader.readBoolean((Boolean)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         return (String)(Object)PreferenceReader.readInt((Integer)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         return (String)(Object)PreferenceReader.readFloat((Float)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         return (String)(Object)PreferenceReader.readLong((Long)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
         String value = this.prefs.getString(preferenceKey, "");
         return value == null ? "" : value;
      } else {
         SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(String.class), "Unsupported type "));
         return null;
      }
   }

   /**
    * Same trim, split and blank filtering as getLessonsPlayedList, applied to the unlocked loops
    * string. No excluded-id filtering is done here.
    */
   public final String[] getLoopsUnlockedList() {
      String trimmed = StringsKt.trim((CharSequence) this.getLoopsUnlocked()).toString();
      if (trimmed.length() == 0) {
         return new String[0];
      } else {
         Iterable parts = StringsKt.split(trimmed, new String[]{";"}, false, 0);
         ArrayList destination = new ArrayList<>();

         for(Object element : parts) {
            String part = (String)element;
            if (!StringsKt.isBlank(part)) {
               destination.add(element);
            }
         }

         return (String[])destination.toArray(new String[0]);
      }
   }

   public final String getLoopsUnlocked() {
      String preferenceKey = (new StringBuilder(this.packageName)).append(".loopsunlocked").toString();
      KClass type = Reflection.getOrCreateKotlinClass(String.class);
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         return (String)(Object)PreferenceReader.readBoolean((Boolean)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         return (String)(Object)PreferenceReader.readInt((Integer)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         return (String)(Object)PreferenceReader.readFloat((Float)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         return (String)(Object)PreferenceReader.readLong((Long)(Object)"", this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
         String value = this.prefs.getString(preferenceKey, "");
         return value == null ? "" : value;
      } else {
         SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(String.class), "Unsupported type "));
         return null;
      }
   }

   /**
    * Beats value, 4 when unset, read through the integer branch like getInstrumentVolume.
    */
   public final int getMetronomeBeats() {
      Object defaultValue = Integer.valueOf(4);
      String preferenceKey = (new StringBuilder(this.packageName)).append(".metronomebeats").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 4);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   public final int getMetronomeBpm() {
      Object defaultValue = Integer.valueOf(120);
      // This key has no dot before the suffix, and setMetronomeBpm writes "metronomebpm" the same
      // way, so the two still meet. Adding a dot on only one side would stop the stored value from
      // being found.
      String preferenceKey = (new StringBuilder(this.packageName)).append("metronomebpm").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         // 120 when unset.
         present = this.prefs.getInt(preferenceKey, 120);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   /**
    * Returns the stored license flag: false when nothing is stored or decoding fails, otherwise
    * the cached or freshly decrypted value.
    */
   public final boolean isLicensed() {
      String preferenceKey = (new StringBuilder(this.packageName)).append(".rkadlxxx").toString();
      KClass type = Reflection.getOrCreateKotlinClass(String.class);
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         throw null;
      } else if (type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
         String value = this.prefs.getString(preferenceKey, (String)null);
         String stored = value == null ? null : value;
         // A missing payload means false, and it is checked before the cache. A cached value is
         // therefore not returned once the preference has been removed.
         if (stored == null) {
            return false;
         } else {
            // After the first successful decode, the static cache answers each later call from any
            // instance without decrypting.
            if (cachedRkadl != null) {
               Boolean cached = cachedRkadl;
               cached.getClass();
               return cached;
            } else {
               try {
                  // The stored JSON holds two Base64 strings under "a" and "b", as written by
                  // setLicensed. Flag 0 is Base64.DEFAULT.
                  JSONObject json = new JSONObject(stored);
                  HashMap pkgBytesMap = new HashMap<>();
                  // JSONObject.getString throws when the field is absent, which ends in the catch
                  // below.
                  String encoded = json.getString("a");
                  pkgBytesMap.put("a", encoded == null ? null : Base64.decode(encoded, 0));
                  encoded = json.getString("b");
                  pkgBytesMap.put("b", encoded == null ? null : Base64.decode(encoded, 0));
                  // PayloadCipher.decrypt takes the package name and both byte arrays and returns
                  // JSON text. Its "rkadl" boolean becomes the cached flag.
                  JSONObject packageJson = new JSONObject(PayloadCipher.decrypt(this.packageName, pkgBytesMap));
                  cachedRkadl = packageJson.getBoolean("rkadl");
                  Boolean cached = cachedRkadl;
                  cached.getClass();
                  return cached;
               } catch (Exception e) {
                  e.printStackTrace();
                  return false;
               }
            }
         }
      } else {
         SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(String.class), "Unsupported type "));
         return false;
      }
   }

   /**
    * Margin value, 0 when unset.
    */
   public final int getSafeMargin() {
      Object defaultValue = Integer.valueOf(0);
      String preferenceKey = (new StringBuilder(this.packageName)).append(".safemargin").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 0);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   /**
    * Division value, 6 when unset.
    */
   public final int getSelectedBpmDivision() {
      Object defaultValue = Integer.valueOf(6);
      String preferenceKey = (new StringBuilder(this.packageName)).append(".selectedbpmdivision").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 6);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   /**
    * Maps the 0–90 volume to a gain: 1 - log10(90 - volume) / log10(100). For example, 80 gives 1
    * - 1/2 = 0.5, 0 gives about 0.023, and 89 gives 1.0.
    */
   public final float getSongsVolumeFactor() {
      int songsVolume = this.getSongsVolume();
      // At volume 90 the log argument is 0, so gain becomes +Infinity and is capped to 1. Above 90
      // the argument is negative and gain is NaN, which Math.min returns unchanged.
      float gain = 1.0F - (float)(Math.log(100.0F - (songsVolume + 10.0F)) / Math.log(10.0D) / (Math.log(100.0F) / Math.log(10.0D)));
      return Math.min(gain, 1.0F);
   }

   /**
    * Raw stored songs volume, 80 when unset. getSongsVolumeFactor turns it into a gain.
    */
   public final int getSongsVolume() {
      Object defaultValue = Integer.valueOf(80);
      String preferenceKey = (new StringBuilder(this.packageName)).append(".songsvolume").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 80);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return 0;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      return present.intValue();
   }

   public final boolean isDecreaseVolumeOtherApps() {
      Object defaultValue = Boolean.FALSE;
      String preferenceKey = (new StringBuilder(this.packageName)).append(".decreasevolumeotherapps").toString();
      // Kotlin class references for Boolean and boolean compare equal, so the getBoolean branch
      // with default false is the one that runs.
      KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
      Boolean present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = this.prefs.getBoolean(preferenceKey, false);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readInt((Integer)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Boolean.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Boolean)(value != null ? value : defaultValue);
      }

      return present;
   }

   /**
    * Defaults to true when unset, through the boolean branch.
    */
   public final boolean isDeviceRotateEnabled() {
      Object defaultValue = Boolean.TRUE;
      String preferenceKey = (new StringBuilder(this.packageName)).append(".devicerotate").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
      Boolean present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = this.prefs.getBoolean(preferenceKey, true);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readInt((Integer)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Boolean.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Boolean)(value != null ? value : defaultValue);
      }

      return present;
   }

   /**
    * Defaults to true when unset, through the boolean branch.
    */
   public final boolean isBpmSyncEnabled() {
      Object defaultValue = Boolean.TRUE;
      String preferenceKey = (new StringBuilder(this.packageName)).append(".enablebpmsync").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
      Boolean present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = this.prefs.getBoolean(preferenceKey, true);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readInt((Integer)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Boolean.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Boolean)(value != null ? value : defaultValue);
      }

      return present;
   }

   /**
    * Reads an int, not a boolean, and turns it into an on/off answer.
    */
   public final boolean isDailyLessonDialogEnabled() {
      Object defaultValue = Integer.valueOf(0);
      // To change this setting, a writer must pass this exact suffix to putPreference.
      String preferenceKey = (new StringBuilder(this.packageName)).append(".enabledailylessondialogg").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Integer.class);
      Number present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readBoolean((Boolean)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = this.prefs.getInt(preferenceKey, 0);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Integer)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Integer.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Integer)(value != null ? value : defaultValue);
      }

      int setting = present.intValue();
      // 0, which is also the value when unset, and 2 enable the dialog. Any other value, such as
      // 1, disables it.
      return setting == 0 || setting == 2;
   }

   /**
    * Defaults to true when unset, through the boolean branch.
    */
   public final boolean isRecordingBackgroundMusic() {
      Object defaultValue = Boolean.TRUE;
      String preferenceKey = (new StringBuilder(this.packageName)).append(".recordingbackgroundmusic").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
      Boolean present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = this.prefs.getBoolean(preferenceKey, true);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readInt((Integer)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Boolean.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Boolean)(value != null ? value : defaultValue);
      }

      return present;
   }

   /**
    * Defaults to true when unset, through the boolean branch.
    */
   public final boolean isShowStartupTip() {
      Object defaultValue = Boolean.TRUE;
      String preferenceKey = (new StringBuilder(this.packageName)).append(".showstartuptip").toString();
      KClass type = Reflection.getOrCreateKotlinClass(Boolean.class);
      Boolean present;
      if (type.equals(Reflection.getOrCreateKotlinClass(Boolean.TYPE))) {
         present = this.prefs.getBoolean(preferenceKey, true);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Integer.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readInt((Integer)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Float.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readFloat((Float)defaultValue, this.prefs, preferenceKey);
      } else if (type.equals(Reflection.getOrCreateKotlinClass(Long.TYPE))) {
         present = (Boolean)(Object)PreferenceReader.readLong((Long)defaultValue, this.prefs, preferenceKey);
      } else {
         if (!type.equals(Reflection.getOrCreateKotlinClass(String.class))) {
            SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(Boolean.class), "Unsupported type "));
            return false;
         }

         String value = this.prefs.getString(preferenceKey, null);
         present = (Boolean)(value != null ? value : defaultValue);
      }

      return present;
   }

   /**
    * Writes one value under the package-prefixed key, choosing the editor method by the value's
    * runtime class: Boolean, Integer, Float, Long or String.
    */
   public final void putPreference(String key, Object value) {
      // Callers pass only the suffix, such as ".songsvolume". A key that already carries the
      // prefix gets a second one.
      String preferenceKey = this.packageName.concat(key);
      SharedPreferences.Editor editor = this.prefs.edit();
      if (value instanceof Boolean) {
         editor.putBoolean(preferenceKey, (Boolean)value);
      } else if (value instanceof Integer) {
         editor.putInt(preferenceKey, ((Number)value).intValue());
      } else if (value instanceof Float) {
         editor.putFloat(preferenceKey, ((Number)value).floatValue());
      } else if (value instanceof Long) {
         editor.putLong(preferenceKey, ((Number)value).longValue());
      } else if (value instanceof String) {
         editor.putString(preferenceKey, (String)value);
      } else {
         // A null value fails every instanceof test and throws a NullPointerException here. Any
         // other unsupported class is reported, and nothing is written.
         value.getClass();
         SettingsErrorLog.reportError(PreferenceReader.describeType(Reflection.getOrCreateKotlinClass(value.getClass()), "Unsupported type "));
         return;
      }

      // apply updates the in-memory preferences at once and writes to disk in the background, so a
      // getter called right after sees the new value.
      editor.apply();
   }

   public final void setLastFilterManager(String context, String filterId) {
      String filterKey = context.concat(".lastfiltermanager");
      String preferenceKey = this.packageName.concat(filterKey);
      // putPreference adds the package name again, which gives the double-prefixed key
      // getLastFilterManager reads.
      this.putPreference(preferenceKey, filterId);
   }

   /**
    * The base URL of the kit server (its catalogue is kits.json there); the string resource gives
    * the default.
    */
   public final String getKitServerUrl() {
      return this.prefs.getString(this.packageName + ".kitserverurl", this.appContext.getString(R.string.kit_server_url));
   }

   public final void setMetronomeBpm(int bpm) {
      // Suffix without a dot, matching the key getMetronomeBpm reads.
      this.putPreference("metronomebpm", bpm);
   }

   public final void setMetronomeBeats(int beats) {
      // Suffix matches the key getMetronomeBeats reads.
      this.putPreference(".metronomebeats", beats);
   }

   public final void setInstrumentVolume(int volume) {
      this.putPreference(".instrumentvolume", volume);
   }

   public final void setSongsVolume(int volume) {
      // Stored as given, with no range check. getSongsVolumeFactor reads whatever value is here.
      this.putPreference(".songsvolume", volume);
   }

   /**
    * Encrypts {"rkadl": licensed}, stores it in the form isLicensed decodes, then updates the
    * static cache and analytics.
    */
   public final void setLicensed(boolean licensed) {
      try {
         // prepareKey is called with the package name before encrypt uses the same string as its
         // key.
         PayloadCipher.prepareKey(this.packageName);
         JSONObject json = new JSONObject();
         json.put("rkadl", licensed);
         String key = this.packageName;
         String payload = json.toString();
         payload.getClass();
         // The result maps "a" and "b" to byte arrays. Each array that is present is
         // Base64-encoded into the stored JSON. A missing one is left out, and isLicensed then
         // answers false because its getString throws.
         HashMap shares = PayloadCipher.encrypt(key, payload);
         json = new JSONObject();
         byte[] bytes = (byte[])shares.get("a");
         if (bytes != null) {
            json.put("a", Base64.encodeToString(bytes, 0));
         }

         bytes = (byte[])shares.get("b");
         if (bytes != null) {
            json.put("b", Base64.encodeToString(bytes, 0));
         }

         // Same suffix as the key isLicensed reads, once putPreference adds the prefix.
         this.putPreference(".rkadlxxx", json.toString());
         // The cache is set only after the write is queued. A failure earlier in the try therefore
         // leaves both the preference and the cache as they were.
         cachedRkadl = licensed;
         Context context = this.appContext;
         context.getClass();
         // Analytics receives a FirebaseAnalytics instance when AnalyticsHelper.enabled is true,
         // and null otherwise.
         AnalyticsHelper.update(context, AnalyticsHelper.enabled ? FirebaseAnalytics.getInstance(context) : null);
      } catch (Exception e) {
         // Failures are printed and swallowed, so the caller gets no signal that the flag was not
         // stored.
         e.printStackTrace();
      }

   }

   // The chord screens' settings.

   /** The bass's strings, 4 or 5: the game's Preferences.getStrings, same key. */
   public final int getStringCount() {
      // 4 when unset.
      return this.prefs.getInt(this.packageName.concat(".stringscount"), 4);
   }

   public final boolean isPowerChords() {
      return this.prefs.getBoolean(this.packageName.concat(".powerchords"), false);
   }

   public final boolean isSustain() {
      return this.prefs.getBoolean(this.packageName.concat(".chordsustain"), false);
   }

   /** When false, the strings below a chord's bass string show no fret. */
   public final boolean isShowAllFrets() {
      return this.prefs.getBoolean(this.packageName.concat(".showallfrets"), false);
   }

   public final boolean isDarkTheme() {
      return this.prefs.getBoolean(this.packageName.concat(".darktheme"), false);
   }

   /** Shown before the chords screen's Apply. */
   public final String getChordPrefix() {
      return this.prefs.getString(this.packageName.concat(".chordprefix"), "");
   }

   /** The chord ids in the order the chords screen lists them first; empty when never saved. */
   public final List<Integer> getChordOrder() {
      ArrayList<Integer> order = new ArrayList<>();
      // Comma-separated ids. Splitting "" gives one empty part, which is skipped, so an order
      // never saved yields an empty list. A part that is not a decimal integer makes
      // Integer.valueOf throw NumberFormatException.
      for (String id : this.prefs.getString(this.packageName.concat(".chordorder"), "").split(",")) {
         if (!id.isEmpty()) {
            order.add(Integer.valueOf(id));
         }
      }
      return order;
   }

   public final void saveChordOrder(List<Integer> order) {
      // Joins [3, 1, 2] as "3,1,2", the form getChordOrder parses. An empty list stores "", which
      // reads back as an empty list.
      this.putPreference(".chordorder", TextUtils.join(",", order));
   }

   /** The picking pattern ids of the autoplay's four chords (1 when unset). */
   public final int getChord1Id() {
      return this.prefs.getInt(this.packageName.concat(".chord1id"), 1);
   }

   public final int getChord2Id() {
      return this.prefs.getInt(this.packageName.concat(".chord2id"), 1);
   }

   public final int getChord3Id() {
      return this.prefs.getInt(this.packageName.concat(".chord3id"), 1);
   }

   public final int getChord4Id() {
      return this.prefs.getInt(this.packageName.concat(".chord4id"), 1);
   }

   /** Stores the picking pattern id of the autoplay's chord 1 to 4. */
   public final void setChordId(int chord, int id) {
      // Builds the suffix from the number, so chord 3 gives ".chord3id", the key getChord3Id
      // reads. Numbers outside 1 to 4 write keys that none of the getters reads.
      this.putPreference(".chord" + chord + "id", id);
   }
}
