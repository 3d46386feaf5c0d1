/*
 * Implemented by whoever asked for a photo; only success is reported.
 */
package com.galbevo.commonbusiness.base.callback

/** Receives the local path of a photo that was taken. */
interface PhotoCallback {
    fun onSuccess(photoPath: String)
}
