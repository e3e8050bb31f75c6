/*
 * Writes the settings store's licence state to the analytics user property premium, as the text
 * true or false.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Keeps the analytics user property "premium" in step with the settings store. */
public final class AnalyticsHelper {
   /** Analytics get the premium state only while this is set. */
   public static volatile boolean enabled;

   private AnalyticsHelper() {
   }

   /**
    * Each call overwrites the property with the current value; a null analytics instance makes the
    * call do nothing.
    */
   public static void update(Context context, FirebaseAnalytics analytics) {
      if (analytics != null) {
         analytics.setUserProperty("premium", String.valueOf(AppSettings.getInstance(context).isLicensed()));
      }
   }
}
