package com.galbevo.auth.entity

/**
 * 证件OCR信息类
 */
data class LicenseOrcResult(
    val licenseName: String,
    val licenseImg: String,
    val licenseRegNo: String,
    val license_reg_time: String,
    val license_valid_time: String,
    val license_address: String
)
