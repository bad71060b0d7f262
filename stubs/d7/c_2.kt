// Stand-in for the toast library's default style (d7.c_2): white text on a dark rounded box.
package d7

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import app.toast.ToastStyle

class c_2 : ToastStyle {
    override fun createView(context: Context): View {
        val density = context.resources.displayMetrics.density
        val view = TextView(context)
        view.id = android.R.id.message
        view.setTextColor(Color.WHITE)
        view.textSize = 14f
        view.setPadding((24 * density).toInt(), (12 * density).toInt(), (24 * density).toInt(), (12 * density).toInt())
        val background = GradientDrawable()
        background.setColor(0xCC000000.toInt())
        background.cornerRadius = 8 * density
        view.background = background
        return view
    }
}
