/*
 * Per photo, onPhotoSelected comes first with the local cache path, followed by onUploaded and
 * maybe onRecognized, or by onUploadFailed.
 */
package com.galbevo.commonbusiness.widget.upload.callback

import com.galbevo.commonbusiness.entity.UploadImgBackBean

/** What an upload box reports: the picked photo, its upload (stored path) or failure, a recognition. */
interface UploadPhotoCallback {
    fun onPhotoSelected(path: String)
    fun onUploaded(bean: UploadImgBackBean)
    fun onUploadFailed()
    fun onRecognized(bean: UploadImgBackBean)
}
