/*
 * Passes a platform back-invoked dispatcher and a priority unchanged to the shared base class.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

public final class Api33BackDispatcher extends BackDispatcherBase {
    public Api33BackDispatcher(OnBackInvokedDispatcher backDispatcher, int priority) {
        super(backDispatcher, priority);
    }
}
