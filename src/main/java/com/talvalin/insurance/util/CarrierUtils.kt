/*
 * Gives a carrier display name by exactly matching TelephonyManager.networkOperator against fixed
 * code lists, each mapped to one of three names. An unknown code or an empty SIM operator gives an
 * empty string.
 */
package com.talvalin.insurance.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils

object CarrierUtils {
    /**
     * 获取运营商名称
     */
    fun getCarrierName(context: Context): String {
        var result = ""
        if (!hasSimCard(context)) return result
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = manager.networkOperator
        // For example, "46001" gives the second name, while "46010" matches no branch and leaves
        // result empty.
        when (operator) {
            "46000", "46002", "46004", "46007" -> result = "中国移动"

            "46001", "46006", "46009" -> result = "中国联通"

            "46003", "46005", "46011" -> result = "中国电信"
        }

        return result
    }

    private fun hasSimCard(context: Context): Boolean {
        var result = true
        val telephonyManager: TelephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simState = telephonyManager.simOperator
        if (TextUtils.isEmpty(simState)) {
            result = false
        }
        return result
    }

}
