// Stand-in for the colour dialog library's dialog (obfuscated c2.c_2): a title, a content text and one button.
package c2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class c_2(context: Context, theme: Int) : Dialog(context, theme) {
    /** In and out animations, played when [i] is set. */
    @JvmField var a: Animation? = null
    @JvmField var b: Animation? = null
    /** Click listener of the button (the dialog, the button). */
    @JvmField var g: ((c_2, View) -> Unit)? = null
    /** Type: 2 = error. */
    @JvmField var h: Int = 0
    @JvmField var i: Boolean = false
    /** Title, content and button text. */
    @JvmField var j: CharSequence? = null
    @JvmField var k: CharSequence? = null
    @JvmField var l: CharSequence? = null

    private lateinit var content: View

    override fun show() {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                text = j
                textSize = 18f
                if (h == 2) setTextColor(Color.RED)
            })
            addView(TextView(context).apply { text = k })
            addView(Button(context).apply {
                text = l
                gravity = Gravity.CENTER
                setOnClickListener { button ->
                    dismiss()
                    g?.invoke(this@c_2, button)
                }
            })
        }
        setContentView(content)
        setCancelable(false)
        super.show()
        if (i) a?.let { content.startAnimation(it) }
    }

    override fun dismiss() {
        val out = b
        if (!i || out == null || !::content.isInitialized) return super.dismiss()
        out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                super@c_2.dismiss()
            }
        })
        content.startAnimation(out)
    }
}
