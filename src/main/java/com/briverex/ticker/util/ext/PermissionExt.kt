/*
 * Requests one runtime permission from an activity. Any answer arrives in the activity's
 * onRequestPermissionsResult with request code 0.
 */
package com.briverex.ticker.util.ext

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Asks for [permission] unless it is granted; the answer is not awaited. */
fun Activity.requestPermission(permission: String) {
    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), 0)
    }
}
