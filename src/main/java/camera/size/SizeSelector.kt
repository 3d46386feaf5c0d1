/*
 * Picks one size from a fixed array of camera sizes: either the smallest that covers a target, or
 * the one whose area is nearest a target area.
 */
package camera.size

import app.camera.model.CameraSize
import kotlin.math.abs

//查找最合适的尺寸，尽量省略或避免选择过大的图片
internal class SizeSelector(private val sizes: Array<CameraSize>) {

    //选择至少为给定大小的最小尺寸，如果没有找到足够大的尺寸，则选择第一个尺寸
    fun chooseAtLeast(target: CameraSize): CameraSize {
        // Sorting changes the caller's array in place. If no size covers the target, the first
        // size after sorting is returned, and an empty array throws.
        sizes.sort()
        return sizes.asSequence()
            .filter { it.width >= target.width && it.height >= target.height }
            .minByOrNull { it.area } ?: sizes.first()
    }

    //选择最接近给定面积的大小
    fun chooseClosest(targetArea: Int): CameraSize {
        sizes.sort()
        // For targetArea 300000, 640x480 (307200, off by 7200) beats 800x600 (480000, off by
        // 180000).
        return sizes.minByOrNull { abs(targetArea - it.area) } ?: sizes.first()
    }
}
