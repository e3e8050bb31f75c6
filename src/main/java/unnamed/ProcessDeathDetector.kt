/*
 * As an object, its session id and counter live as long as the process, and its callbacks arrive
 * only once it is registered with the Application. The session id is made on the object's first
 * use.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import java.util.UUID

/**
 * Logs the activity lifecycle events of this process under a session id made when the process
 * starts. An activity created from saved state before any other in the process means the process
 * was killed and the system restored the task.
 */
object ProcessDeathDetector : Application.ActivityLifecycleCallbacks {
    private const val TAG = "ProcessDeathDetector"
    val session: String = UUID.randomUUID().toString()
    /**
     * Counts creations and never goes down, so it is not the number of live activities.
     */
    private var activitiesCreated = 0

    private fun log(activity: Activity, event: String) {
        Log.d(TAG, activity.javaClass.simpleName + " " + event + " session=" + session)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A rotation also recreates an activity with saved state, but the counter is already above
        // 0 by then, so only the first creation in a fresh process can warn.
        if (savedInstanceState != null && activitiesCreated == 0) {
            Log.w(TAG, activity.javaClass.simpleName + " restored after process death. session=" + session)
        }
        activitiesCreated++
        log(activity, "onCreate")
    }

    override fun onActivityStarted(activity: Activity) = log(activity, "onStart")

    override fun onActivityResumed(activity: Activity) = log(activity, "onResume")

    override fun onActivityPaused(activity: Activity) = log(activity, "onPause")

    override fun onActivityStopped(activity: Activity) = log(activity, "onStop")

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "onSaveInstanceState")

    override fun onActivityDestroyed(activity: Activity) = log(activity, "onDestroy")
}
