/*
 * Describes a failed call: a code, an optional message and exception, and three fixed code values.
 */
package com.briverex.ticker.api.result

class ResultError {
    var code: Int = 0
    var message: String? = null
    var exception: Exception? = null

    companion object {
        const val CODE_FAIL = -1
        const val UNKNOWN_HOST = -2
        const val CODE_PERMISSION_DENY = 403
    }
}
