package com.galbevo.auth.entity

/**
 * 认证第四步：绑定的设备（deviceType 100 为 MPOS）
 */
data class StepFour(
    val merName: String,
    val sn: String?,
    val deviceType: Int
)
