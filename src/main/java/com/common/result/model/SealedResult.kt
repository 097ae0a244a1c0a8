package com.common.result.model

/**
 * Describes the result with a value.
 *
 * @see EmptyResult
 * @see ValueResult
 */
sealed class SealedResult<out T>
