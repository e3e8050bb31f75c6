/*
 * Clock source that returns System.nanoTime, a monotonic reading for measuring intervals, not
 * wall-clock time.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzbq;

public final class SystemNanoClock extends zzbq {
    @Override
    public final long a() {
        return System.nanoTime();
    }
}
