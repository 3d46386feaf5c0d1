package com.galbevo.auth.entity

import com.galbevo.commonbusiness.entity.ZoneInfo

/**
 * 认证第一步：身份与经营地址
 */
data class StepOne(
    val realName: String,
    val idCardNo: String,
    val bizProv: ZoneInfo?,
    val bizCity: ZoneInfo?,
    val bizDistrict: ZoneInfo?,
    val addressDetail: String,
    val biometricsFlag: Boolean
)
