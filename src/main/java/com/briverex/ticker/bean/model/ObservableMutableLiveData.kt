package com.briverex.ticker.bean.model

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that data-binding layouts observe. */
class ObservableMutableLiveData<T> : MutableLiveData<T>()
