/*
 * Holds one member account's details as read-only values; data class equality compares every
 * field, and the class inherits from DataBaseItem.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean

import com.talvalin.insurance.modulebase.DataBaseItem

/**
 * Every status and binding flag is a String rather than a Boolean; only registerTime is numeric, a
 * Long.
 */
data class Member(
    val availableFlag: String,
    val channelCode: String,

    val email: String,
    val enabledFlag: String,

    val isBindEmail: String,
    val isBindPhone: String,

    val lockedFlag: String,
    val memberId: String,
    val mobilePhone: String,

    val registerTime: Long,
    val roleTypeCode: String,
    val usedFlag: String,

    val userName: String
) : DataBaseItem()
