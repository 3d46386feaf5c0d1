package com.galbevo.auth.entity

/**
 * 营业执照信息
 */
data class BusinessLicense(
    val businessCreditLicensePic: String,
    val businessCreditLicensePicUrl: String,
    val businessLicenseName: String, //主体名称
    val businessLicenseNo: String,
    val businessLicenseStartDate: String,
    val businessLicenseEndDate: String,
    val bussinessLicenseAddress: String,
    val mccCode: String //经营业务码
)
