/*
 * Static error logger: each message goes to the error log under the tag AppSettings.
 */
package unnamed;

import android.util.Log;

/** Reports a settings read or write that can't be served; the caller goes on with its default. */
public final class SettingsErrorLog {
   private SettingsErrorLog() {
   }

   public static void reportError(String message) {
      Log.e("AppSettings", message);
   }
}
