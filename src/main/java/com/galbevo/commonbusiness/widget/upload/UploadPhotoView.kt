/*
 * Builds a tappable box around a 16:10 preview and a description; a tap asks the controller to
 * pick an image through GetContent. The picked content is read whole, copied into the cache
 * directory, shown in the preview and then posted as base64 in a JSON body to uploadImg. The
 * callback hears onPhotoSelected first, then onUploaded (plus onRecognized when backBean is set)
 * or onUploadFailed. It must be set before a pick; while it is null every event is dropped.
 */
package com.galbevo.commonbusiness.widget.upload

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.Base64
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.galbevo.auth.net.AuthNetWork
import com.galbevo.commonbusiness.config.RxHelper
import com.galbevo.commonbusiness.entity.ResponseInfo
import com.galbevo.commonbusiness.entity.UploadImgBackBean
import com.galbevo.commonbusiness.net.ApiObserver
import com.galbevo.commonbusiness.net.RequestHelper
import com.galbevo.commonbusiness.widget.upload.callback.UploadPhotoCallback
import java.io.File

/** A photo upload box: tapping it picks a photo, which [controller] uploads. */
class UploadPhotoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val preview = ImageView(context)
    private val desc = TextView(context)
    /**
     * The registry key includes the view's id, so boxes in one activity need distinct ids; the
     * context must be a ComponentActivity or construction throws.
     */
    val controller = UploadPhotoController(context as ComponentActivity, "uploadPhoto$id", preview)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        preview.setBackgroundColor(Color.LTGRAY)
        // 120 dp in px; at density 3, h is 360 and the width 576.
        val h = (120 * resources.displayMetrics.density).toInt()
        addView(preview, LayoutParams(h * 16 / 10, h))
        addView(desc)
        setOnClickListener { controller.pick() }
    }

    fun setViewDesc(text: String) {
        desc.text = text
    }
}

/** Picks a photo, keeps a local copy, uploads it and reports each step to the callback. */
class UploadPhotoController(private val activity: ComponentActivity, key: String, private val preview: ImageView) {

    private var callback: UploadPhotoCallback? = null

    private val picker = activity.activityResultRegistry.register(key, ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) upload(uri)
    }

    fun setUploadCallback(callback: UploadPhotoCallback) {
        this.callback = callback
    }

    fun pick() = picker.launch("image/*")

    private fun upload(uri: Uri) {
        // A null stream returns quietly, with no callback.
        val bytes = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        val file = File(activity.cacheDir, "upload_${System.currentTimeMillis()}.jpg")
        file.writeBytes(bytes)
        preview.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        callback?.onPhotoSelected(file.path)
        // The whole file goes inside the body as one unwrapped base64 string.
        val map = hashMapOf<String, Any>("fileName" to file.name, "file" to Base64.encodeToString(bytes, Base64.NO_WRAP))
        RxHelper.subscribe(AuthNetWork.getAuthApi().uploadImg(RequestHelper.mapToRawBody(map)), activity,
            object : ApiObserver<ResponseInfo<UploadImgBackBean>>() {
                override fun onNext(t: ResponseInfo<UploadImgBackBean>) {
                    if (t.isSuccessResult) {
                        callback?.onUploaded(t.data)
                        // Recognition is reported only after onUploaded, and only when backBean is
                        // present.
                        if (t.data.backBean != null) callback?.onRecognized(t.data)
                    } else callback?.onUploadFailed()
                }

                override fun onError(e: Throwable) {
                    // Keeps ApiObserver's own error handling before reporting the failure.
                    super.onError(e)
                    callback?.onUploadFailed()
                }
            })
    }
}
