package floatwindow

/**
 * Posted once the window's place is set: when the window shows, applies its params and lets the
 * drag listener read the window's new place and bounds.
 */
class FloatShowTask(private val window: FloatWindow) : Runnable {
    override fun run() {
        if (window.showing) {
            window.update()
            window.touchListener?.refreshWindowInfo()
        }
    }
}
