package floatdrag

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import floatwindow.FloatWindow
import kotlin.math.hypot

/**
 * Drags a float window: once a touch moves past the touch slop, the window follows it inside the
 * screen bounds and the touch no longer reaches the window's content (so a drag is not a tap).
 */
class FloatTouchListener : View.OnTouchListener {
    lateinit var floatWindow: FloatWindow
    lateinit var view: View

    private var maxX = Int.MAX_VALUE
    private var maxY = Int.MAX_VALUE
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    /** Reads the screen bounds the window may move in, from the shown window's size. */
    fun refreshWindowInfo() {
        val screen = Rect()
        view.getWindowVisibleDisplayFrame(screen)
        maxX = maxOf(0, screen.width() - view.width)
        maxY = maxOf(0, screen.height() - view.height)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val params = floatWindow.windowParams
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = params.x
                startY = params.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && hypot(dx, dy) < ViewConfiguration.get(v.context).scaledTouchSlop) {
                    return false
                }
                dragging = true
                params.x = (startX + dx.toInt()).coerceIn(0, maxX)
                params.y = (startY + dy.toInt()).coerceIn(0, maxY)
                floatWindow.update()
            }
        }
        return dragging
    }
}
