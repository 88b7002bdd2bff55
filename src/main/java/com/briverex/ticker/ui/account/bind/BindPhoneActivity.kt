/*
 * Binds a phone number to the current account, setting a password at the same time when the
 * account still needs one. onCreate inflates the data-binding layout, seeds the view model's
 * needSetPassword flag from the current user and wires two buttons. One button requests an SMS
 * code and starts the view model countdown. The other validates the form and calls one of two user
 * API endpoints. Form fields live as LiveData in BindAccountViewModel and are read at click time,
 * and a successful bind closes the screen.
 */
package com.briverex.ticker.ui.account.bind

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.RegexUtils
import com.briverex.ticker.R
import com.briverex.ticker.activity.BaseActivity
import com.briverex.ticker.api.service.SmsApi
import com.briverex.ticker.api.service.UserApi
import com.briverex.ticker.databinding.ActivityBindPhoneBinding
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import org.koin.android.ext.android.inject

class BindPhoneActivity : BaseActivity() {

    lateinit var mBinding: ActivityBindPhoneBinding

    val mViewModel: BindAccountViewModel by viewModels()

    private val smsApi: SmsApi by inject()

    private val userApi: UserApi by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_bind_phone)
        // Setting the lifecycle owner lets LiveData changes in the view model refresh the bound
        // views.
        mBinding.lifecycleOwner = this

        // With no current user or no flag this defaults to true, which makes the password fields
        // required; postValue applies the value on a later main-thread pass, not immediately.
        mViewModel.needSetPassword.postValue(UserInfoProvider.currentUser()?.needSetPassword ?: true)
        mBinding.viewModel = mViewModel
        findViewById<View>(R.id.btn_code).setOnClickListener {
            // the phone number has to pass validation before a code is requested
            if (!RegexUtils.isMobileExact(mViewModel.phone.value)) {
                ToastUtils.showShort(getString(R.string.phone_error))
                return@setOnClickListener
            }
            // The request block is suspended until the activity is at least STARTED.
            lifecycleScope.launchWhenStarted {
                networkRequest(
                    { smsApi.getVerifyCode(mViewModel.phone.value!!) },
                    {
                        // The countdown starts only after the code request succeeds; a failure
                        // only shows the error message.
                        ToastUtils.showShort(getString(R.string.captcha_send))
                        mViewModel.startCountdown()
                    },
                    { error ->
                        ToastUtils.showShort(error.message)
                    }
                )
            }
        }
        mBinding.btnBind.setOnClickListener {
            if (!RegexUtils.isMobileExact(mViewModel.phone.value)) {
                ToastUtils.showShort(getString(R.string.phone_error))
                return@setOnClickListener
            }
            // The code is only checked for being non-empty; its format is not validated here.
            if (mViewModel.code.value.isNullOrEmpty()) {
                ToastUtils.showShort(getString(R.string.verify_code_error))
                return@setOnClickListener
            }
            // Password checks apply only in the first-bind case; otherwise just phone and code are
            // needed.
            if (mViewModel.needSetPassword.value == true) {
                if (mViewModel.password.value.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.enter_password)
                    return@setOnClickListener
                }
                if (mViewModel.password2.value.isNullOrEmpty()) {
                    ToastUtils.showShort(R.string.enter_phone)
                    return@setOnClickListener
                }
                if (!TextUtils.equals(mViewModel.password.value, mViewModel.password2.value)) {
                    ToastUtils.showShort(application.getString(R.string.password_dont_match))
                    return@setOnClickListener
                }
            }
            // Loading is shown before the coroutine starts and is dismissed inside it.
            showLoading()
            lifecycleScope.launchWhenResumed {
                // The flag is read again when the block runs, choosing firstBind, which also sends
                // the password, or bindPhone.
                if (mViewModel.needSetPassword.value == true) {
                    networkRequest(
                        {
                            userApi.firstBind(
                                mViewModel.phone.value!!,
                                mViewModel.code.value!!,
                                mViewModel.password.value!!,
                            )
                        },
                        { finish() }
                    )
                } else
                    networkRequest(
                        {
                            userApi.bindPhone(
                                mViewModel.phone.value!!,
                                mViewModel.code.value!!,
                            )
                        },
                        { finish() }
                    )
                // This runs after the chosen networkRequest call returns, in the same coroutine.
                dismissLoading()
            }
        }

    }
}
