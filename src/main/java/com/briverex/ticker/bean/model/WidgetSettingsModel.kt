/*
 * Holds the widget being edited in observable LiveData.
 */
package com.briverex.ticker.bean.model

import androidx.lifecycle.ViewModel
import com.briverex.ticker.bean.Widget

@Suppress("MemberVisibilityCanBePrivate")
class WidgetSettingsModel : ViewModel() {

    /**
     * 定义为修改的小组件数据
     */
    val liveData: ObservableMutableLiveData<Widget> = ObservableMutableLiveData()

    /**
     * The !! throws while liveData holds no value.
     */
    fun getWidget(): Widget = liveData.value!!

    fun updateWidget(value: Widget) {
        // Because postValue is applied later, calling getWidget right after this may still return
        // the old widget.
        liveData.postValue(value)
    }
}
