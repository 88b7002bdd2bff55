/*
 * Runs on the main thread and checks the app's signing signature before it sets up the Api client.
 * The MD5 strings of the signatures are joined, hashed again with MD5, Base64-encoded and compared
 * with C().s(); on any mismatch the process exits before Api.init runs. Api.init gets the server
 * host, the storage endpoint and the bucket from string resources, plus a callback that sends each
 * ResultError to handleApiError. handleApiError picks the message, clears the user when the login
 * has expired, and shows a toast only when asked to.
 */
package com.briverex.ticker.util.boottask

import android.util.Base64
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.briverex.ticker.R
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.bean.model.UserModel
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.C
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import startup.StartupTask

class ApiInitTask : StartupTask(), KoinComponent {
    /**
     * Injected lazily by Koin, so it is first resolved when handleApiError needs it.
     */
    private val mUserModel: UserModel by inject()

    override fun run() {
        // joinToString uses its default ", " separator, so the number and order of signatures both
        // change the hash.
        val signatureMd5 = AppUtils.getAppSignaturesMD5().joinToString()
        // Base64.DEFAULT wraps lines and ends with a newline, so the value from C().s() must match
        // that exact form.
        val currentSignature: String = Base64.encodeToString(
            EncryptUtils.encryptMD5ToString(signatureMd5).toByteArray(),
            Base64.DEFAULT
        )
        // 签名与预期不一致时直接退出
        if (C().s() != currentSignature) {
            System.exit(0)
        }

        val host = context.getString(R.string.server_host)
        Api.init(
            context,
            host,
            context.getString(R.string.oss_endpoint),
            context.getString(R.string.oss_bucket)
        ) { error, showMessage ->
            handleApiError(error, showMessage)
        }
    }

    override fun runOnMainThread(): Boolean = true

    /**
     *
     * 统一 Handle ItimeError
     * 读取并设置错误码
     * 登录失效清理用户信息
     *
     * @param error
     * @param showMessage 是否将错误提示信息展现出来
     */
    fun handleApiError(error: ResultError, showMessage: Boolean) {
        LogUtils.e(error.code.toString())
        var msg = error.message
        // Codes 1003 and 401 replace the server message with the expired-login text and clear the
        // user in UserInfoProvider and in the injected UserModel. Codes with no branch here keep
        // error.message.
        when (error.code) {
            1003,
            401 -> {
                msg = context.getString(R.string.user_info_expired)
                UserInfoProvider.logout()
                mUserModel.updateUser(null)
            }
            // 网络异常
            ResultError.UNKNOWN_HOST -> {
                msg = context.getString(R.string.check_your_connection)
            }
            ResultError.CODE_PERMISSION_DENY -> {
                // 权限拒绝时不弹出 toast
                return
            }
            else -> {
            }
        }
        // When showMessage is false, nothing is shown, even for the expired-login case.
        when (showMessage) {
            true -> ToastUtils.showShort(msg)
            false -> {
            }
        }
    }

}
