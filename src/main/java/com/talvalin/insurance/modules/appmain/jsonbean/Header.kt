package com.talvalin.insurance.modules.appmain.jsonbean

/**
 * @param asyn 异步返回
 * @param comId 租户号
 * @param comSerial 交易流水
 * @param errorMessage 错误信息
 * @param from 交易渠道
 * @param orderSerial 渠道订单号
 * @param productCode 产品代码
 * @param requestType 交易类型
 * @param responseCode 响应代码
 * @param returnUrl 返回地址
 * @param sendTime 请求时间
 * @param uuid 网络唯一交易流水
 */
data class Header(
    val asyn: String,
    val comId: String,
    val comSerial: String,
    val errorMessage: String,
    val from: String,
    val orderSerial: String,
    val productCode: String,
    val requestType: String,
    val responseCode: String,
    val returnUrl: String,
    val sendTime: String,
    val uuid: String
)
