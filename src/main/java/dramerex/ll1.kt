/*
 * This loader runs one load step of BaseAdLoader. It stores its context, tags the request with the
 * name and id, signals that loading started, and runs loadAd under a flag-controlled timeout. A
 * timeout or an m21 result is reported and returned as an AdLoadResult failure with code 2. A u21
 * result is wrapped in il1.
 */
package dramerex

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import unnamed.AdLoadCallback
import unnamed.AdLoadErrorReporter
import unnamed.AdLoadFailure
import unnamed.AdLoadResult
import unnamed.AdRequestLoader
import unnamed.BaseAdLoader

class ll1(
    name: String,
    id: Int,
    val e: cc,
    val requestLoader: AdRequestLoader,
    val g: em2,
    val h: s24,
    callback: AdLoadCallback,
    val flags: iz0,
    val errorReporter: AdLoadErrorReporter,
) : BaseAdLoader(
    name,
    id,
    h,
    callback,
) {
    override suspend fun a(): Any {
        val loaderContext = context as s24
        p24.a().a = loaderContext
        val request = loaderContext.b
        request.a = name as String
        request.c = id
        (callback as AdLoadCallback).onLoadStarted()
        val loadAdTimer = 5.toDuration(DurationUnit.MINUTES)
        // Five minutes is passed together with the millisecond flag key. Whatever getFlag returns
        // is the limit handed to withTimeout.
        val timeout = flags.getFlag("gads:load_timeout:milliseconds", loadAdTimer, `is`.`a$20`)
        val result = try {
            withTimeout(timeout) {
                requestLoader.loadAd(h, g)
            }
        } catch (timeoutException: TimeoutCancellationException) {
            val analyticsScope = e.a()
            val adError = v21(timeoutException, 1)
            errorReporter.report(adError, analyticsScope)
            return AdLoadResult(AdLoadFailure(adError, analyticsScope), 2.toByte())
        }
        // Because this when is an expression with no else branch, result's type must be covered
        // exactly by u21 and m21.
        return when (result) {
            is u21 -> il1(result.b, this, 0.toByte())
            is m21 -> {
                val analyticsScope = e.a()
                errorReporter.report(result, analyticsScope)
                AdLoadResult(AdLoadFailure(result, analyticsScope), 2.toByte())
            }
        }
    }
}
