package app.web

import android.webkit.ValueCallback

/** evaluateJavascript callback for scripts whose result is not needed. */
internal class ScriptResultIgnorer : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {}
}
