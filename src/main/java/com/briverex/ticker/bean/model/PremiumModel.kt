/*
 * Holds the user's current premium record for observers and keeps UserInfoProvider in step with
 * it. queryPremiumInfo fetches the record on the IO dispatcher through networkRequest, writes the
 * result to the provider and then posts it to premium, and only then calls success. updatePremium
 * does the same two writes for a value the caller supplies.
 */
package com.briverex.ticker.bean.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.briverex.ticker.api.result.Premium
import com.briverex.ticker.api.service.PremiumApi
import com.briverex.ticker.service.core.impl.UserInfoProvider
import com.briverex.ticker.util.ext.networkRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PremiumModel(
    val premiumApi: PremiumApi,
) : ViewModel() {

    private val _liveData = MutableLiveData<Premium?>()
    val premium: LiveData<Premium?>
        get() = _liveData

    val showOuterAd = MutableLiveData(true)

    /**
     * 外链广告图
     */
    val outerAdImage = MutableLiveData<String?>()

    /**
     * 查询会员信息
     */
    suspend fun queryPremiumInfo(success: () -> Unit = {}, failure: () -> Unit = {}) {
        networkRequest(
            block = {
                withContext(Dispatchers.IO) { premiumApi.getPremiumInfo() }
            },
            onSuccess = {
                when {
                    // A null or empty list and a null first entry are handled the same way: the
                    // provider is cleared and null is posted.
                    it.data.isNullOrEmpty() -> {
                        // 没有会员数据时直接通知置空
                        UserInfoProvider.instance.updatePremium(null)
                        _liveData.postValue(null)
                    }
                    else -> {
                        // Only the first entry is used, and any later entries are ignored.
                        val value = it.data[0]
                        if (value == null) {
                            UserInfoProvider.instance.updatePremium(null)
                            _liveData.postValue(null)
                        } else {
                            // The record is changed here, before it reaches the provider and the
                            // LiveData, so both of them see this billService.
                            value.billService = "wechat"
                            UserInfoProvider.instance.updatePremium(value)
                            // postValue hands the value to the main thread later, so success() may
                            // return before observers receive it.
                            _liveData.postValue(value)
                        }
                    }
                }
                success()
            },
            onFailure = { failure() },
        )
    }

    /**
     * Writes to the provider first, then posts, the same order queryPremiumInfo uses.
     */
    fun updatePremium(premium: Premium?) {
        UserInfoProvider.instance.updatePremium(premium)
        _liveData.postValue(premium)
    }

}
