package com.common.result.model

/**
 * Indicates that there's no value included.
 */
object EmptyResult : SealedResult<Nothing>()
