/*
 * Wraps SQLiteOpenHelper so that getReadableDatabase and getWritableDatabase first make sure the
 * prebuilt database file exists, copying it from assets when it is missing. Subclasses load data
 * through launchLoad, which runs the work on the IO dispatcher and hands results back on
 * AppScope's main thread. The nested Registry keeps one instance per subclass, built by factories
 * registered beforehand, and rebuilds it when asked with another application context.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A SQLite database that ships in the assets: on first open the asset at [assetPath] is copied to
 * the app's database [name], which is then used as it is.
 */
abstract class AssetDatabaseHelper(context: Context, private val name: String, private val assetPath: String) :
    SQLiteOpenHelper(context.applicationContext, name, null, 1) {

    /**
     * Holding the application context rather than the caller's keeps an activity from being
     * retained, and Registry.get compares it by identity.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Empty, because the tables come with the copied asset file instead of being created here.
     */
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Shares its monitor with copyFromAssets, so a replacing copy cannot run while another thread
     * opens the database through this helper.
     */
    @Synchronized
    override fun getReadableDatabase(): SQLiteDatabase {
        copyFromAssets(false)
        return super.getReadableDatabase()
    }

    @Synchronized
    override fun getWritableDatabase(): SQLiteDatabase {
        copyFromAssets(false)
        return super.getWritableDatabase()
    }

    /** Copies the asset when the database is missing, or over it when [replace] is true. */
    @Synchronized
    fun copyFromAssets(replace: Boolean) {
        val file = appContext.getDatabasePath(name)
        // An existing file is left alone unless replace is true, so a normal open costs only the
        // exists check.
        if (file.exists() && !replace) return
        // Closes the open connection before the file is overwritten, so the next get*Database call
        // opens the new copy.
        close()
        file.parentFile?.mkdirs()
        // use closes both streams even if the copy throws.
        appContext.assets.open(assetPath).use { input -> file.outputStream().use { input.copyTo(it) } }
    }

    /**
     * Runs [load] on a background thread in [AppScope], then hands its result to [onResult] on the
     * main thread, or a failure to [onError]; [onFinally] runs last. A cancelled job hands on
     * nothing, so only the newest of several loads reaches the screen; nor does a load whose
     * [activity] is finishing.
     */
    protected fun <T> launchLoad(
        activity: Activity, load: () -> T, onResult: (T) -> Unit, onError: (Throwable) -> Unit, onFinally: () -> Unit
    ): Job = AppScope.launch {
        try {
            // withContext suspends this main-thread coroutine while load runs on the IO pool, and
            // rethrows whatever load throws.
            val result = withContext(Dispatchers.IO) { load() }
            // A cancelled job throws CancellationException out of withContext into the catch
            // below, where isActive is false, so neither onResult nor onError runs.
            if (!activity.isFinishing) onResult(result)
        } catch (e: Exception) {
            if (isActive && !activity.isFinishing) onError(e)
        } finally {
            // onFinally is skipped as well when the job was cancelled or the activity is
            // finishing, so it cannot be relied on to undo state set before launching.
            if (isActive && !activity.isFinishing) onFinally()
        }
    }

    /** One instance of each database class, made by the factory registered for it. */
    class Registry {
        /**
         * Factories are kept apart from instances so that an instance can be rebuilt for a new
         * application context.
         */
        private val factories = HashMap<Class<*>, (Context) -> AssetDatabaseHelper>()
        private val instances = HashMap<Class<*>, AssetDatabaseHelper>()

        @Synchronized
        fun register(type: Class<*>, factory: (Context) -> AssetDatabaseHelper) {
            factories[type] = factory
        }

        /** The instance for this application, made on first use (again for another application). */
        @Synchronized
        fun <T : AssetDatabaseHelper> get(type: Class<T>, context: Context): T {
            val appContext = context.applicationContext
            // An instance made for another application context is replaced; getValue throws
            // NoSuchElementException for a type that was never registered.
            val instance = instances[type]?.takeIf { it.appContext === appContext }
                ?: factories.getValue(type)(appContext).also { instances[type] = it }
            // cast checks that the factory really produced a T and throws ClassCastException for a
            // mismatched registration.
            return type.cast(instance)!!
        }
    }

    /**
     * One registry serves all subclasses; JvmField exposes it to Java as the static field
     * AssetDatabaseHelper.registry.
     */
    companion object {
        @JvmField
        val registry = Registry()
    }
}
