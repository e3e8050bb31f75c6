/*
 * Converts a binder received from a remote service into the interface object callers use.
 */
package unnamed;

import android.os.IBinder;

public interface RemoteServiceFactory {
    Object asInterface(IBinder iBinder);
}
