package com.briverex.ticker.ui.account.register

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The send-code button's countdown, shared by the account forms. */
object RegisterViewModel2 {
    /** Disables the button and shows the seconds left, then restores its label and enables it. */
    fun startCountdown(btnText: MutableLiveData<String>, scope: CoroutineScope, enable: MutableLiveData<Boolean>, seconds: Int) {
        val label = btnText.value
        enable.value = false
        scope.launch {
            for (left in seconds downTo 1) {
                btnText.value = "${left}s"
                delay(1000)
            }
            btnText.value = label
            enable.value = true
        }
    }
}
