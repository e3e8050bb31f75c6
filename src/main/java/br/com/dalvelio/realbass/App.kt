/*
 * Runs once for each new process. It logs the pid and the ProcessDeathDetector session, registers
 * the detector for activity lifecycle callbacks, loads and verifies the native security library,
 * then queries the license. Any exception from the security steps ends the process.
 */
package br.com.dalvelio.realbass

import android.app.Application
import android.content.Context
import android.util.Log
import com.getkeepsafe.relinker.ReLinker
import com.ralvaria.security.SecurityHandler
import unnamed.AppSettings
import unnamed.ProcessDeathDetector

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        val processTracker = ProcessDeathDetector
        Log.w(
            "ProcessDeathDetector",
            "Application.onCreate() -> NEW PROCESS started. pid=" + android.os.Process.myPid() + " session=" + ProcessDeathDetector.session
        )
        registerActivityLifecycleCallbacks(processTracker)
        loadLibSecurity(this)
        AppSettings.getInstance(this).isLicensed()
    }

    private fun loadLibSecurity(context: Context) {
        try {
            // The context is set before the load and the verify call. Verify runs only if
            // loadLibrary returned without throwing.
            SecurityHandler.context = context
            val soLoader = ReLinker.log { message -> Log.d("ReLinker", message) }
            soLoader.log("Beginning load of %s...", "security")
            soLoader.loadLibrary(context, "security")

            SecurityHandler.verify(SecurityHandler(), context)
        } catch (e: Exception) {
            // This exits with status zero whenever loading or verifying throws.
            System.exit(0)
        }
    }
}
