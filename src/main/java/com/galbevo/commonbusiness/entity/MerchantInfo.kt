/*
 * Holds one merchant's profile as an immutable-by-default value: identity and contact data, VIP
 * membership state, registration progress, business-license and shop photo references, and
 * per-platform authorization flags. Being a Serializable data class, it can be passed whole
 * between components. Only the last five properties are var, so only they can be updated in place
 * after construction.
 */
package com.galbevo.commonbusiness.entity

import com.galbevo.commonbase.entity.CommonEnum
import java.io.Serializable

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor property,
 * including the var ones, so changing isZfbAuth or the sub-merchant IDs changes the hash and
 * breaks lookups in hash-based collections that already hold the instance. Java serialization
 * succeeds only if CommonEnum is also Serializable. With no declared serialVersionUID, adding,
 * removing or retyping a property changes the default UID.
 */
data class MerchantInfo(
    val code: String,
    /**
     * 身份证
     */
    val idCardNo: String,
    val maussNo: String,
    val isBind: Boolean,
    val isVip: Boolean,
    val biometricsFlag: Boolean,
    /**
     * 代理等级
     */
    val level: CommonEnum,
    val merchantId: String,
    val merchantName: String,
    val phone: String,
    val registerTime: String,
    val realName: String,
    val settleCardNo: String,
    val source: CommonEnum,
    /**
     * 代理状态
     */
    val status: CommonEnum,
    val merchantType: CommonEnum,
    /**
     * 开户行
     */
    val settleBankName: String,
    val avatarImgUrl: String,
    val isOpenBToC: Boolean,
    val isOpenCToB: Boolean,
    val isHaveScanCode: Boolean,
    val expirateStatus: Int,//是否开通会员  -1:未开通 0:已过期  1:未过期
    val expirateRemark: String,
    val isSVipOpenDeduct: Boolean,
    val sVipOpenDeductAmount: Long,
    val isDualMode: Boolean,
    val terminalId: String,
    val vipValidityPeriod: String,
    val isSuperVip: Boolean?,
    val isHistoryOpenVip: Boolean?,
    val isOpenVip: Boolean?,
    val isMandatoryOpenVip: Boolean?,
    val isAutoRenewal: Boolean,
    val isSettleEntryOpen: Boolean,

    /**
     * 注册状态：<br/>
     * 1=帐户注册完成<br/>
     * 2=营业执照添加完成 <br/>
     * 3信用卡添加完成 <br/>
     * 4绑定结算账户完成
     */
    val regStatus: Int,
    /**
     * 是否有设置过支付密码
     */
    val isNullPwd: Boolean,
    /**
     * 营业执照名字
     */
    val licenseName: String,
    /**
     * 注册号
     */
    val licenseRegNo: String,
    /**
     * 店铺门头照
     */
    val shopDoorImg: String,
    /**
     * 店铺全景图
     */
    val shopPanoramicImg: String,
    /**
     * 收银台照片
     */
    val checkoutCounterImg: String,
    /**
     * 营业执照姓名
     */
    val businessLicenseName: String,
    /**
     * 征信授权照
     */
    val businessCreditLicensePic: String,
    /**
     * 营业执照号
     */
    val businessLicenseNo: String,
    /**
     * 营业执照开始时间
     */
    val businessLicenseStartDate: String,
    /**
     * 营业执照结束时间
     */
    val businessLicenseEndDate: String,
    /**
     * 营业执照地址
     */
    val bussinessLicenseAddress: String,
    /**
     * 营业执照法人姓名
     */
    val bussinessPersonName: String,
    /**
     * 是否强制同步上传三证
     */
    val isForceUpdateCompany3Pictures: Boolean,
    /**
     * 补充三证完成标识（true:完成 false:未完成）
     */
    val supply3PicturesFlag: Boolean,
    /**
     * 微信代理认证是否已完成
     */
    val isWxAuth: Boolean,
    /**
     * 抖音认证
     */
    val isAuthDy: Boolean,
    var isZfbAuth: Boolean,
    var aliSubMerId: String,
    var wxSubMerId: String,
    var zfbPid: String,
    var zfbPidUrl: String
) : Serializable
