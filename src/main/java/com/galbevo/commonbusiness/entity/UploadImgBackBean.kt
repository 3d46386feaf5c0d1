/*
 * Holds an uploaded image's URI and file path, plus optional bank-card and front and back ID-card
 * results. Every field defaults to an empty string or null.
 */
package com.galbevo.commonbusiness.entity

import com.galbevo.auth.entity.BankCardResult
import com.tencent.cloud.huiyansdkocr.net.EXIDCardResult

data class UploadImgBackBean(var uri: String = "", var filepath: String = "", var backBean: BankCardResult? = null
                             , var idCardFrontSide: EXIDCardResult? = null, var idCardBackSide: EXIDCardResult? = null)
