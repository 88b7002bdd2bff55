/*
 * Sends account actions as form-encoded POSTs. Each public method names a path and its fields.
 * post drops the null fields, builds the body with Api.form, and hands the request, the expected
 * result class and the callback to Api.enqueue. This class is separate from the Retrofit interface
 * of the same name in api.service.
 */
package com.briverex.ticker.api

import android.content.Context
import com.briverex.ticker.api.result.User
import okhttp3.Request

/** Account requests in callback style; the answers arrive on the main thread. */
class UserApi {

    fun getVerifyCode(context: Context, phone: String?, callback: Api.ResultsCallback<Any>) =
        post("/sms/code", mapOf("phone" to phone), Any::class.java, callback)

    fun login(context: Context, phone: String?, password: String?, callback: Api.ResultsCallback<User>) =
        post("/user/login", mapOf("phone" to phone, "password" to password), User::class.java, callback)

    fun smsLogin(context: Context, phone: String?, code: String?, callback: Api.ResultsCallback<User>) =
        post("/user/sms-login", mapOf("phone" to phone, "code" to code), User::class.java, callback)

    fun register(context: Context, phone: String?, password: String?, code: String?, callback: Api.ResultsCallback<User>) =
        post("/user/register", mapOf("phone" to phone, "password" to password, "code" to code), User::class.java, callback)

    fun resetPassword(context: Context, phone: String?, password: String?, code: String?, callback: Api.ResultsCallback<User>) =
        post("/user/password/reset", mapOf("phone" to phone, "password" to password, "code" to code), User::class.java, callback)

    fun updatePassword(context: Context, old: String?, password: String?, callback: Api.ResultsCallback<Any>) =
        post("/user/password/update", mapOf("old" to old, "password" to password), Any::class.java, callback)

    fun bindWechat(context: Context, code: String?, callback: Api.ResultsCallback<User>) =
        post("/user/wechat/bind", mapOf("code" to code), User::class.java, callback)

    private fun <T> post(path: String, fields: Map<String, String?>, type: Class<T>, callback: Api.ResultsCallback<T>) {
        // filterValues keeps the type Map<String, String?>, so the cast is needed; it holds
        // because every null was just removed. A null argument therefore leaves its field out:
        // login with a null password sends only phone.
        @Suppress("UNCHECKED_CAST")
        val body = Api.form(fields.filterValues { it != null } as Map<String, String>)
        Api.enqueue(Request.Builder().url(Api.url(path)).post(body).build(), type, callback)
    }

    companion object {
        private val instance = UserApi()

        @JvmStatic
        fun getInstance() = instance
    }
}
