package app.camera.model

/** The flash modes a camera with a flash offers. */
enum class FlashMode { OFF, ON, AUTO, TORCH }
