/*
 * Robolectric tests of the size selector and of the camera characteristics helpers: SizeSelector
 * is fed small arrays with known answers, and characteristics come from Robolectric's shadow with
 * only the keys each case sets.
 */
package camera

import android.hardware.camera2.CameraCharacteristics
import app.camera.model.CameraSize
import app.camera.model.FlashMode
import camera.characteristics.getFlashModes
import camera.characteristics.getJpegSizes
import camera.characteristics.getSensorOrientation
import camera.size.SizeSelector
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraTest {

    @Test
    fun chooseAtLeastTakesSmallestCoveringSizeAndSortsTheCallersArray() {
        val sizes = arrayOf(CameraSize(1920, 1080), CameraSize(640, 480), CameraSize(1280, 960))
        // 1280x720 is covered by both 1280x960 and 1920x1080; the smaller one wins, and 640x480 is
        // too small.
        assertEquals(CameraSize(1280, 960), SizeSelector(sizes).chooseAtLeast(CameraSize(1280, 720)))
        // The selector sorts the array it was given in place, ascending, so the caller sees the
        // new order.
        assertArrayEquals(arrayOf(CameraSize(640, 480), CameraSize(1280, 960), CameraSize(1920, 1080)), sizes)
        // nothing covers 4000x3000: the first size after sorting
        assertEquals(CameraSize(640, 480), SizeSelector(sizes).chooseAtLeast(CameraSize(4000, 3000)))
    }

    @Test
    fun chooseClosestPrefersTheEarlierSizeOnATie() {
        val sizes = arrayOf(CameraSize(50, 22), CameraSize(30, 30), CameraSize(100, 100))
        // As width times height the sizes are 1100, 900 and 10000; both smaller ones are 100 from
        // 1000, and the test expects 30x30 for that tie.
        assertEquals(CameraSize(30, 30), SizeSelector(sizes).chooseClosest(1000))
        assertEquals(CameraSize(100, 100), SizeSelector(sizes).chooseClosest(9000))
    }

    @Test
    fun characteristicsOfTheHostCamera() {
        val withFlash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(withFlash).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        assertArrayEquals(arrayOf(FlashMode.OFF, FlashMode.ON, FlashMode.AUTO, FlashMode.TORCH), withFlash.getFlashModes())
        assertEquals(90, withFlash.getSensorOrientation())

        val noFlash = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(noFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false)
        // Keys left unset read as empty lists or 0 rather than failing.
        assertEquals(0, noFlash.getFlashModes().size)
        assertEquals(0, noFlash.getSensorOrientation())
        assertEquals(0, noFlash.getJpegSizes().size)
    }
}
