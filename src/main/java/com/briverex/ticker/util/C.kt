/*
 * Loads the native library itime when the class loads, before s() can run.
 */
package com.briverex.ticker.util

class C {
    companion object{
        init {
            System.loadLibrary("itime")
        }
    }
    // 由 libitime 提供实现
    external fun s():String
}
