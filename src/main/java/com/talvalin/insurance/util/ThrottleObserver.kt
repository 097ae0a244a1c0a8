/*
 * Observer that passes a String on to onThrottledValue only if more than 3000 ms have passed since
 * the last pass. Values arriving sooner are dropped, not delayed.
 */
package com.talvalin.insurance.util

import androidx.lifecycle.Observer

abstract class ThrottleObserver : Observer<String> {

    private var lastDispatchTime = 0L

    override fun onChanged(data: String?) {
        dispatchThrottled(data)
    }

    fun dispatchThrottled(data: String?) {
        val now = System.currentTimeMillis()
        var diff = now - lastDispatchTime
        if (diff > 3000) {
            onThrottledValue(data)
            lastDispatchTime = System.currentTimeMillis()
        }
    }

    abstract fun onThrottledValue(value: String?)
}
