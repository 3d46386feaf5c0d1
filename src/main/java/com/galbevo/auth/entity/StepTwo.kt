/*
 * Immutable settlement-card and bank details bundled with phone, merchant name, business license
 * and shop info.
 */
package com.galbevo.auth.entity

import com.galbevo.commonbusiness.entity.ZoneInfo

/**
 * bankProv, bankCity and bankDistrict are ZoneInfo objects, while bank is a Long rather than a
 * name.
 */
data class StepTwo(
    val settleCardImg: String,
    val settleCardUrl: String,
    val bankCity: ZoneInfo,
    val bankProv: ZoneInfo,
    val bankDistrict: ZoneInfo,
    val settleCardNo: String,
    val realName: String,
    val bankName: String,
    val zBankName: String,
    val zBankCode: String,
    val phone: String,
    val bank: Long,
    val merName: String,
    val businessLicense: BusinessLicense,
    val shopInfo: ShopInfo
)
