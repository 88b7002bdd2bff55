package com.briverex.ticker.api.service

import com.briverex.ticker.api.result.AppVersion
import com.briverex.ticker.api.result.Media
import com.briverex.ticker.api.result.Premium
import com.briverex.ticker.api.result.Result
import com.briverex.ticker.api.result.User
import com.briverex.ticker.api.result.WebTimeSpan
import com.briverex.ticker.api.result.enums.ClientType
import com.briverex.ticker.api.result.enums.MediaType
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

// Retrofit interfaces of the server, built in the Koin module against the host that Api.init was given.

interface AppVersionApi {
    @GET("app/version")
    suspend fun checkUpgrade(@Query("clientType") clientType: ClientType, @Query("versionCode") versionCode: Int): Result<AppVersion>
}

interface MediaApi {
    /** The pictures or videos offered as moment backgrounds. */
    @GET("media")
    suspend fun list(@Query("type") type: MediaType): Result<Media>
}

interface PremiumApi {
    @GET("premium")
    suspend fun getPremiumInfo(): Result<Premium?>
}

interface SmsApi {
    @FormUrlEncoded
    @POST("sms/code")
    suspend fun getVerifyCode(@Field("phone") phone: String): Result<Any>
}

interface TimeSpanApi {
    @GET("sync/timespans")
    suspend fun get(@Query("updateAt") updateAt: Long?): Result<WebTimeSpan>

    @POST("sync/timespans")
    suspend fun upload(@Body timeSpans: List<WebTimeSpan>): Result<Any>
}

interface UserApi {
    @FormUrlEncoded
    @POST("user/phone/first-bind")
    suspend fun firstBind(@Field("phone") phone: String, @Field("code") code: String, @Field("password") password: String): Result<Any>

    @FormUrlEncoded
    @POST("user/phone/bind")
    suspend fun bindPhone(@Field("phone") phone: String, @Field("code") code: String): Result<Any>
}

interface WeChatApi {
    @FormUrlEncoded
    @POST("wechat/login")
    suspend fun login(@Field("code") code: String, @Field("clientType") clientType: ClientType): Result<User>
}
