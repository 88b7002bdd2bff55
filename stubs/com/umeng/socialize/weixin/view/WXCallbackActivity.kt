// Stand-in for Umeng Social's `com.umeng.socialize.weixin.view.WXCallbackActivity` (share-wx, served only by Umeng's own
// repository): the Activity that WeChat opens with its answer. The WeChat app is the host that starts it; here its
// `SendAuth.Resp` is handed to `onResp`, whose own handling closes the screen once the answer is handed on.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras ?: return finish()
        onResp(if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) SendAuth.Resp(extras) else SendMessageToWX.Resp(extras))
    }

    /**
     * Only closes the screen, while Umeng's version first hands the answer to its WeChat handler
     * and then closes.
     */
    open fun onResp(baseResp: BaseResp) = finish()
}
