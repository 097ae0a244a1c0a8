package com.common.result.model

/**
 * Describes a result with value of [T].
 */
class ValueResult<out T> protected constructor() : SealedResult<T>() {

    /**
     * Private and assigned only inside this class, so getValue may return null.
     */
    private var value: T? = null

    fun getValue() = value

}
