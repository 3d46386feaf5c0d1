/*
 * Extension helpers that read a camera's characteristics into app model types: flash modes, JPEG
 * and SurfaceHolder output sizes, and sensor orientation. Each falls back to an empty array or 0
 * when the value is unavailable.
 */
package camera.characteristics

import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.view.SurfaceHolder
import app.camera.model.CameraSize
import app.camera.model.FlashMode

//获取支持的闪光灯模式
internal fun CameraCharacteristics.getFlashModes(): Array<FlashMode> {
    val flashSupported = get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
    // Flash support yields all four modes at once; no single mode is checked on its own.
    return if (flashSupported!!) {
        arrayOf(FlashMode.OFF, FlashMode.ON, FlashMode.AUTO, FlashMode.TORCH)
    } else {
        emptyArray()
    }
}

//获取摄像头照片支持的分辨率
internal fun CameraCharacteristics.getJpegSizes(): Array<CameraSize> {
    val configMap =
        get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyArray()
    val jpegSizes = configMap.getOutputSizes(ImageFormat.JPEG) ?: return emptyArray()
    return jpegSizes
        .map { CameraSize(it.width, it.height) }
        .toTypedArray()
}

//获取摄像头支持的输出大小
internal fun CameraCharacteristics.getSurfaceSizes(): Array<CameraSize> {
    val configMap =
        get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return emptyArray()
    val surfaceSizes = configMap.getOutputSizes(SurfaceHolder::class.java) ?: return emptyArray()
    return surfaceSizes
        .map { CameraSize(it.width, it.height) }
        .toTypedArray()
}

//获取摄像头方向
internal fun CameraCharacteristics.getSensorOrientation(): Int {
    // An unavailable orientation is reported as 0 degrees.
    return get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
}
