/*
 * Camera output sizes compare by area: 640x480 (307200) sorts before 1280x720 (921600).
 */
package app.camera.model

/** A camera output size; sizes order by area. */
data class CameraSize(val width: Int, val height: Int) : Comparable<CameraSize> {

    val area: Int get() = width * height

    override fun compareTo(other: CameraSize): Int = area.compareTo(other.area)
}
