/*
 * Splits resumeWith into two abstract methods for Java subclasses, routing a success value to
 * resume and a failure to resumeWithException; subclasses must still supply the coroutine context.
 */
package com.talvalin.insurance.modulebase

/**
 * 供 Java 调用挂起函数的回调：结果与异常分别交给 resume / resumeWithException
 */
abstract class Continuation : kotlin.coroutines.Continuation<Any?> {

    abstract fun resume(value: Any?)

    abstract fun resumeWithException(exception: Throwable)

    override fun resumeWith(result: Result<Any?>) {
        result.fold({ resume(it) }, { resumeWithException(it) })
    }
}
