/*
 * Parses as Int, else as Double truncated toward zero: "3.9" gives 3.
 */
package com.talvalin.insurance.util

fun String.toIntValue(): Int {
    return try {
        this.toInt()
    } catch (e: Exception) {
        this.toDouble().toInt()
    }
}
