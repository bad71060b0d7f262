// Stand-in for the toast library's layout style (c6.a_2): inflates the layout whose id is in `a`.
package c6

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.toast.ToastStyle

class a_2 : ToastStyle {
    var a: Int = 0

    override fun createView(context: Context): View = LayoutInflater.from(context).inflate(a, null)
}
