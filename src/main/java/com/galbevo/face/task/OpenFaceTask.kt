/*
 * Registers a camera-preview contract under the fixed key "OpenFaceTask" as it is built, so an
 * activity holds one such task. setUserInfo must run before startFaceVerify, or an empty name and
 * id number are checked. The check runs synchronously inside the result callback.
 */
package com.galbevo.face.task

import android.graphics.Bitmap
import androidx.activity.result.contract.ActivityResultContracts
import com.galbevo.commonbusiness.base.BaseActivity
import com.galbevo.commonbusiness.base.callback.PhotoCallback
import com.galbevo.commonbusiness.util.ToastUtils
import facecheck.FaceVerifyService
import java.io.File

/**
 * 人脸识别：takes the face photo with the camera, saves it in the cache directory and has the face
 * verification service check it against the person of [setUserInfo]; a passed check reports the
 * photo's path to [callback], a refused one is shown. A cancelled photo reports nothing.
 */
class OpenFaceTask(private val activity: BaseActivity, private val callback: PhotoCallback) {

    /**
     * Empty until setUserInfo; both go to the verifier as they are.
     */
    private var realName = ""
    private var idCardNo = ""

    private val camera = activity.activityResultRegistry.register(
        "OpenFaceTask", ActivityResultContracts.TakePicturePreview()
    ) { photo ->
        if (photo != null) {
            val file = File(activity.cacheDir, "face_${System.currentTimeMillis()}.jpg")
            // TakePicturePreview returns a small bitmap, saved here as JPEG at quality 90 in a new
            // timestamped file.
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (FaceVerifyService.verify(file, realName, idCardNo)) callback.onSuccess(file.absolutePath)
            else ToastUtils.show("人脸识别未通过")
        }
    }

    /** The person whose face is checked. */
    fun setUserInfo(realName: String, idCardNo: String) {
        this.realName = realName
        this.idCardNo = idCardNo
    }

    fun startFaceVerify() {
        camera.launch(null)
    }
}
