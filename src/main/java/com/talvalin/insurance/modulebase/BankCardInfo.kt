package com.talvalin.insurance.modulebase

/**
 * 银行卡识别结果
 */
data class BankCardInfo(
    val bankCardNo: String?,
    val bankName: String?,
    val cardType: String?,
    val validDate: String?,
    val imageMd5: String?,
    val imagePath: String?,
    val ldOCRResultId: String?
)
