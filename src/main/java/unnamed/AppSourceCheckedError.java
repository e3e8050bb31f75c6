/*
 * Event value object named app_source_checked_error that carries an optional reason string and
 * exposes it as a one-entry parameter map. Equality, hashing and the text form depend on the
 * reason alone.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AppSourceCheckedError extends OsReservedEvent {
    public final String reason;
    public final Map params;

    public AppSourceCheckedError(String reason) {
        this.reason = reason;
        // A null reason is reported as "unknown" in the map while the field itself stays null. The
        // singleton map cannot be modified.
        this.params = Collections.singletonMap("reason", reason == null ? "unknown" : reason);
    }

    @Override
    public final String getEventName() {
        return "app_source_checked_error";
    }

    @Override
    public final Map getParams() {
        return this.params;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof AppSourceCheckedError) && Intrinsics.areEqual(this.reason, ((AppSourceCheckedError) other).reason);
    }

    @Override
    public final int hashCode() {
        String reason = this.reason;
        return reason == null ? 0 : reason.hashCode();
    }

    @Override
    public final String toString() {
        return Texts.concat("AppSourceCheckedError(reason=", this.reason, ")");
    }
}
