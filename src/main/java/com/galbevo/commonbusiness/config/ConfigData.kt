/*
 * Wraps the backend's static resources and looks up each setting by resKey on every read; the
 * named properties are shortcuts for fixed keys.
 */
package com.galbevo.commonbusiness.config

import com.galbevo.commonbusiness.entity.StaticCommonBean
import com.galbevo.commonbusiness.entity.StaticResources

/**
 * The app's configuration: the backend's static resources, each looked up by its resKey.
 */
class ConfigData(val resources: StaticResources) {

    val privacyPolicy: StaticCommonBean? get() = find("privacyPolicy")
    val userAgreement: StaticCommonBean? get() = find("userAgreement")
    /** "1": one-key sign-in first; anything else: the password form. */
    val loginMode: StaticCommonBean? get() = find("loginMode")
    val svipAgreement: StaticCommonBean? get() = find("svipAgreement")
    val settleBean: StaticCommonBean? get() = find("settleBean")
    val debitCreditBean: StaticCommonBean? get() = find("debitCreditBean")

    /** The Alipay/WeChat entry text shown to a merchant not yet entered. */
    fun getCommonBean(): StaticCommonBean? = find("wxAliEnter")

    /**
     * Protocols are searched before descriptions and the first match wins, so a key found in both
     * gives the protocol entry; an unknown key gives null.
     */
    fun find(resKey: String): StaticCommonBean? =
        (resources.protocolList + resources.descList).firstOrNull { it.resKey == resKey }
}
