/*
 * Implements e_2 by having the activity passed to a launch LoginActivity.
 */
package com.briverex.ticker.service

import android.app.Activity
import android.content.Intent

import com.briverex.ticker.ui.account.login.LoginActivity

import n1.e_2

class LoginLauncher : e_2 {

    override fun a(context: Activity) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }
}
