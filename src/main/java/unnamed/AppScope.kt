/*
 * Gives the app one long-lived CoroutineScope by delegating to a scope built from a SupervisorJob
 * and the main dispatcher.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The app's coroutine scope: runs on the main thread; one failing job does not cancel the others. */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {
    /**
     * Returns the object itself, for callers that want a plain CoroutineScope value.
     */
    val scope: CoroutineScope get() = this
}

/** The same scope under the name other screens use. */
typealias AppCoroutineScope = AppScope
