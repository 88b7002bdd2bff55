/*
 * Bundles the Gson, night-mode, coroutine and network helpers used across screens. networkRequest
 * is the request path: it moves to the IO dispatcher and stops early when offline. It then runs
 * the caller's block and sends an OK result to onSuccess on Main, a non-OK one to onFailure and
 * the shared failure listener, and a thrown exception to onFailure alone. launchPeriodicAsync ties
 * a repeating action to the lifetime of the receiving scope. The night-mode helpers read or set
 * the app-wide AppCompat mode.
 */
package com.briverex.ticker.util.ext

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.Result
import com.briverex.ticker.api.result.ResultError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * The reified T lets callers write gson.fromJson<Foo>(json). T::class.java erases generic
 * arguments, so a List<Foo> loses its element type.
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return fromJson(json, T::class.java)
}

fun Context.isNightMode(): Boolean {
    // Only FOLLOW_SYSTEM reads the device configuration; any other mode counts as night only when
    // it is MODE_NIGHT_YES.
    return if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    } else {
        AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
    }
}

/**
 * Applies the same rules as isNightMode, using the fragment's host context.
 */
fun Fragment.isFragmentNightMode(): Boolean {
    // Throws if the fragment is not attached to a context.
    val context = requireContext()
    return context.isNightMode()
}

/**
 * Starts the action in the receiving scope at once and returns the Deferred. Cancelling that
 * Deferred, or the scope, ends the loop at the next delay.
 */
fun CoroutineScope.launchPeriodicAsync(
    repeatMillis: Long,
    firstDelayMillis: Long = 0,
    action: () -> Unit
): Deferred<Unit> = this.async {
    if (firstDelayMillis > 0) {
        delay(firstDelayMillis)
    }
    // A non-positive repeat runs action once. Otherwise action runs before each delay until the
    // scope is cancelled, so the Deferred never completes normally.
    if (repeatMillis > 0) {
        while (isActive) {
            action.invoke()
            delay(repeatMillis)
        }
    } else {
        action.invoke()
    }
}

/**
 * Returns only after block and the chosen callback have finished, because withContext suspends the
 * caller until its work completes.
 */
suspend fun <T> networkRequest(
    block: suspend CoroutineScope.() -> Result<T>,
    onSuccess: (Result<T>) -> Unit = {},
    onFailure: (ResultError) -> Unit = {},
    showFailToast: Boolean = true
) {
    // Everything below, including block, starts on the IO dispatcher.
    withContext(Dispatchers.IO) {
        // If this check fails, block is not run and neither callback fires.
        if (!NetworkUtils.isConnected()) {
            if (showFailToast) {
                withContext(Dispatchers.Main) {
                    ToastUtils.showShort(R.string.network_unavailable)
                }
            }
            // Leaves only the withContext block, so networkRequest returns normally with no
            // result.
            return@withContext
        }
        var ex: Exception? = null
        // Exceptions from block, onSuccess or the non-OK onFailure call are all caught and
        // reported again as CODE_FAIL.
        try {
            // block runs with the IO scope as its receiver, so its own suspending calls start on
            // the IO dispatcher.
            val result = block.invoke(this)
            // A result that isOK() rejects is copied into a new ResultError with its code and
            // message.
            if (!result.isOK()) {
                val resultError = ResultError()
                resultError.code = result.code
                resultError.message = result.message
                // Runs on the IO dispatcher; only onSuccess is switched to Main.
                onFailure.invoke(resultError)
                // failureListener is nullable; when none is set, only onFailure sees the error.
                Api.failureListener?.onFailure(resultError, showFailToast)
            } else {
                // Switches to Main so that onSuccess may update views.
                withContext(Dispatchers.Main) {
                    onSuccess.invoke(result)
                }
            }
        } catch (e: Exception) {
            ex = e
        }
        // Exception failures do not reach Api.failureListener.
        ex?.let {
            // A thrown exception becomes CODE_FAIL, with its message and the exception itself
            // attached for onFailure.
            val resultError = ResultError()
            resultError.code = ResultError.CODE_FAIL
            resultError.message = it.message
            resultError.exception = it
            onFailure.invoke(resultError)
        }
    }
}

/**
 * Sets the app-wide mode that isNightMode reads back.
 */
fun setNightMode(mode: Int) {
    AppCompatDelegate.setDefaultNightMode(mode)
}
