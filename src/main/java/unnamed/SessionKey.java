/*
 * Identifies a session by a tag, an optional wrapped LogSessionId and a per-instance lock object.
 * The lock is a fresh Object compared by identity, so two distinct instances are never equal.
 */
package unnamed;

import android.media.metrics.LogSessionId;

import java.util.Objects;

public final class SessionKey {
   public final String tag;
   public final SessionIdWrapper sessionId;
   public final Object lock;

   static {
      // LogSessionId exists only from API 31, so older devices use the no-argument form.
      if (DeviceInfo.sdkInt < 31) {
         new SessionKey();
      } else {
         new SessionKey(SessionIdWrapper.EMPTY, "");
      }
   }

   public SessionKey() {
      // Only valid below API 31, where sessionId stays null.
      StateChecks.checkState(DeviceInfo.sdkInt < 31);
      this.tag = "";
      this.sessionId = null;
      this.lock = new Object();
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof SessionKey)) {
         return false;
      } else {
         SessionKey that = (SessionKey)obj;
         return Objects.equals(this.tag, that.tag) && this.sessionId == that.sessionId && Objects.equals(this.lock, that.lock);
      }
   }

   @Override
   public final int hashCode() {
      return Objects.hash(this.tag, this.sessionId, this.lock);
   }

   public SessionKey(LogSessionId logSessionId, String tag) {
      this(new SessionIdWrapper(logSessionId), tag);
   }

   public SessionKey(SessionIdWrapper sessionId, String tag) {
      this.sessionId = sessionId;
      this.tag = tag;
      this.lock = new Object();
   }
}
