/*
 * Handles the WeChat SDK's callback for login, account binding and sharing. onResp branches on the
 * result code. A successful share goes straight to the SDK's base handler. A successful auth
 * response reads a state tag and token from the intent extras, then signs in through WeChatApi in
 * a coroutine or binds the account through UserApi. Results reach the rest of the app as EventBus
 * MessageEvents, and each handled path ends by finishing the activity.
 */
package com.example.countdown.wxapi

import android.content.Intent
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.example.countdown.R
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.weixin.view.WXCallbackActivity
import com.briverex.ticker.api.Api
import com.briverex.ticker.api.UserApi
import com.briverex.ticker.api.result.ResultError
import com.briverex.ticker.api.result.User
import com.briverex.ticker.api.result.enums.ClientType
import com.briverex.ticker.api.service.WeChatApi
import com.briverex.ticker.service.core.bean.MessageEvent
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class WXEntryActivity : WXCallbackActivity() {
    /**
     * Keys for the extras read from this activity's intent; the KEY_TOKEN value is what gets
     * passed on as the auth code.
     */
    private val KEY_STATE = "_wxapi_sendauth_resp_state"
    private val KEY_TOKEN = "_wxapi_sendauth_resp_token"
    private val KEY_TYPE = "_wxapi_command_type"
    /**
     * Stays -1 until a successful response sets it from the KEY_TYPE extra.
     */
    private var type: Int = -1
    /**
     * Resolved lazily through Koin, so it is first looked up when login runs.
     */
    private val mWeChatApi: WeChatApi by inject()

    private val mainScope = MainScope()

    override fun onResp(baseResp: BaseResp) {
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The !! throws if the intent carries no extras. A missing key gives -1, which is
                // not TYPE_SHARE, so the response is handled as auth.
                type = intent.extras!!.getInt(KEY_TYPE, -1)
                if (type == TYPE_SHARE) {
                    super.onResp(baseResp)
                    return
                }
                val state = intent.extras!!.getString(KEY_STATE)
                val token = intent.extras!!.getString(KEY_TOKEN)
                // The OAuth code is a credential and is kept out of the log
                LogUtils.d("WeChat OAuth:state-%s", state)
                // The state tag picks the flow. A state matching neither string starts no request,
                // and the return below skips super.onResp, so nothing here finishes the activity.
                if ("ticker_login" == state) {
                    login(intent, token)
                }
                if ("ticker_bind" == state) {
                    bindWechatAccount(intent, token)
                }
                return
            }
            // Only cancellation posts an event, so listeners can leave their waiting state; it
            // then falls through to the log and the base handler.
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, R.string.cancel_login, Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN_CANCELED))
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, R.string.denied_auth, Toast.LENGTH_SHORT).show()
            }
            else -> Toast.makeText(this, baseResp.errStr, Toast.LENGTH_SHORT).show()
        }
        LogUtils.d(
            "WechatLogin:openId-%s,type-%s,errStr-%s,code-%s",
            baseResp.openId,
            baseResp.type,
            baseResp.errStr,
            baseResp.errCode
        )
        // The SDK's handler tells its share listeners and closes the screen.
        super.onResp(baseResp)
    }

    /**
     * Both callbacks finish the activity, on success after posting WECHAT_BIND_SUCCESS, on failure
     * after showing the server's message.
     */
    private fun bindWechatAccount(intent: Intent, code: String?) {
        LogUtils.d("绑定开始")
        UserApi.getInstance()
            .bindWechat(this, code, object : Api.ResultsCallback<User> {
                override fun onSuccess(list: List<User>) {
                    EventBus.getDefault().post(MessageEvent(MessageEvent.WECHAT_BIND_SUCCESS))
                    LogUtils.d("绑定成功")
                    finish()
                }

                override fun onFailure(error: ResultError) {
                    // The application context is used because the activity finishes right after
                    // the toast.
                    Toast.makeText(
                        application,
                        error.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            })
    }

    private fun login(intent: Intent, code: String?) {
        // Only the extra keys are logged, the values carry the auth token
        LogUtils.i("${intent.extras?.keySet()}")
        // The scope is cancelled in onDestroy; the screen finishes only once the login has ended.
        mainScope.launch {
            networkRequest({
                mWeChatApi.login(code ?: "", ClientType.ANDROID)
            }, { result ->
                if (result.data.isNotEmpty()) {
                    val user = result.data[0]
                    MobclickAgent.onEvent(application, "USER_SIGN_IN")
                    // The user's id is passed as a string for analytics sign-in under the provider
                    // name "WeChat".
                    MobclickAgent.onProfileSignIn("WeChat", "${user.id}")
                    EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN_SUCCESS, user))
                }
            })
            // Signed in or not, the answer is handled and the screen ends.
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mainScope.cancel()
    }

    companion object {
        private const val TAG = "WX ENTRY"
        const val TYPE_LOGIN = 1
        /**
         * Compared with the KEY_TYPE extra in onResp to route share responses.
         */
        const val TYPE_SHARE = 2
    }
}
