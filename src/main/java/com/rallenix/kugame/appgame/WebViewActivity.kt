/*
 * Hosts a WebView that loads the URL given in the launch intent, with a draggable floating
 * close-icon window on top of it. onCreate styles the window, sets the enter transition and inset
 * padding, configures the WebView and its JavaScript bridge, then builds the floating window step
 * by step. Those steps inflate its content, merge layout params, attach the drag listener,
 * register an orientation listener, and place and show the window. The other lifecycle methods
 * forward pause, resume, save and restore to the WebView. onDestroy removes the floating window
 * and unregisters its listener, so it relies on onCreate having assigned floatWindow.
 */
package com.rallenix.kugame.appgame

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import app.web.R
import app.web.WebViewClientImpl
import app.web.databinding.ActivityWebViewBinding

import com.bumptech.glide.c_2
import com.rallenix.kugame.appgame.utils.WebViewCallback

import floatwindow.FloatHandler
import floatwindow.FloatShowTask
import floatwindow.FloatWindow
import floatwindow.OrientationListener

import floatdrag.FloatTouchListener

import java.lang.ref.WeakReference

class WebViewActivity : AppCompatActivity() {

    lateinit var webView : WebView
    lateinit var binding: ActivityWebViewBinding
    /**
     * Assigned through also() in onCreate and read again in onDestroy.
     */
    private lateinit var floatWindow: FloatWindow

    private var lastPauseTime: Long = 0
    private val timeoutMillis: Long = 2000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        c_2.O(this, Color.DKGRAY)
        c_2.Q(this)
        c_2.z(window, true)

        // On API 34 and up the open transition is set with overrideActivityTransition; older
        // versions use overridePendingTransition with the same slide-in animations.
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right,
                R.anim.slide_in, Color.TRANSPARENT
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(
                R.anim.slide_in_right,
                R.anim.slide_in
            )
        }

        binding = ActivityWebViewBinding.inflate(layoutInflater)

        setContentView(binding.root)
        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bar; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updatePadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        webView = binding.wvGameContent

        // Back always finishes the activity; it does not step back through the WebView's page
        // history.
        this.onBackPressedDispatcher.addCallback(this) {
            finish()
        }

        @Suppress("UsePropertyAccessSyntax")
        webView.settings.apply {
            WebView.setWebContentsDebuggingEnabled(true)
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            domStorageEnabled = true

            // Zoom & layout
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true

            // Text + media handling
            setDefaultTextEncodingName("utf-8")
            setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            mediaPlaybackRequiresUserGesture = false
            allowContentAccess = true
            setGeolocationEnabled(true)

            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }

            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            textZoom = 100
        }

        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null)

        webView.webViewClient = WebViewClientImpl(this)
        // Exposes WebViewCallback to page scripts as window.NativeBridge; only its
        // @JavascriptInterface methods are callable from JavaScript.
        webView.addJavascriptInterface(WebViewCallback(this), "NativeBridge")

        // Floating window holding the close icon
        val window = FloatWindow(this).also { floatWindow = it }
        val windowParams = window.windowParams

        // Inflate the window content and take over its layout params
        val contentRoot = window.decorView
        if (window.activity != null && contentRoot != null) {
            val contentView = LayoutInflater.from(window.activity)
                .inflate(R.layout.window_hint, contentRoot, false)
            // Clears any earlier children so the inflated hint layout is the only child; the show
            // step later throws if the decor view has no child.
            if (contentRoot.childCount > 0) {
                contentRoot.removeAllViews()
            }
            contentRoot.addView(contentView)
            val layoutParams = contentView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                layoutParams.leftMargin = 0
                layoutParams.rightMargin = 0
            }
            // If the window gravity is unset (0), it takes the child's FrameLayout or LinearLayout
            // gravity unless that is -1, and otherwise falls back to CENTER; for example, a child
            // gravity of -1 leaves 0 and ends as CENTER. The gravity set further down replaces
            // this result.
            if (windowParams.gravity == 0) {
                if (layoutParams is FrameLayout.LayoutParams) {
                    val gravity = layoutParams.gravity
                    if (gravity != -1) {
                        windowParams.gravity = gravity
                    }
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    val gravity = layoutParams.gravity
                    if (gravity != -1) {
                        windowParams.gravity = gravity
                    }
                }
                if (windowParams.gravity == 0) {
                    windowParams.gravity = Gravity.CENTER
                }
            }
            if (layoutParams != null) {
                // When both window dimensions are WRAP_CONTENT, the window adopts the child's
                // size; otherwise the child is forced to the window's fixed size.
                if (windowParams.width == WindowManager.LayoutParams.WRAP_CONTENT &&
                    windowParams.height == WindowManager.LayoutParams.WRAP_CONTENT
                ) {
                    windowParams.width = layoutParams.width
                    windowParams.height = layoutParams.height
                } else {
                    layoutParams.width = windowParams.width
                    layoutParams.height = windowParams.height
                }
            }
            window.postUpdate()
        }

        // Make the window draggable
        val touchListener = FloatTouchListener()
        window.touchListener = touchListener
        // Clearing FLAG_NOT_TOUCHABLE lets touches reach the view so it can be dragged, and
        // clearing FLAG_LAYOUT_NO_LIMITS keeps the window inside the screen bounds.
        windowParams.flags = windowParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        window.postUpdate()
        windowParams.flags = windowParams.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS.inv()
        window.postUpdate()
        // The drag listener is wired here only if the window is already showing; otherwise the
        // show block below wires it right after addView.
        if (window.showing) {
            window.update()
            touchListener.floatWindow = window
            val touchView = window.decorView
            touchListener.view = touchView
            if (touchView != null) {
                touchView.setOnTouchListener(touchListener)
                // refreshWindowInfo is posted so it runs after the view has been laid out.
                touchListener.view.post { touchListener.refreshWindowInfo() }
            }
        }

        // Follow screen orientation changes
        val resources = window.activity?.resources
        val configuration = resources?.configuration
        if (configuration != null) {
            // The orientation listener is created once, seeded with the current orientation. It is
            // registered on the application context so it receives configuration changes, and it
            // holds the window weakly so it does not keep the window alive.
            if (window.orientationListener == null) {
                val listener = OrientationListener()
                listener.orientation = configuration.orientation
                window.orientationListener = listener
            }
            val orientationListener = window.orientationListener
            val listenerActivity = window.activity
            if (listenerActivity != null) {
                listenerActivity.applicationContext?.registerComponentCallbacks(orientationListener)
                orientationListener.windowRef = WeakReference(window)
            }
        }

        // Final placement is 100 px right of and 100 px below the top-left corner, replacing the
        // gravity chosen earlier.
        windowParams.gravity = Gravity.TOP or Gravity.LEFT
        windowParams.x = 100
        windowParams.y = 100
        window.postUpdate()
        // Posts the show task for the current uptime, so it runs on FloatHandler's next turn;
        // window.token tags the message so it can be removed by that token.
        FloatHandler.handler.postAtTime(FloatShowTask(window), window.token, SystemClock.uptimeMillis())
        windowParams.windowAnimations = android.R.style.Animation_Translucent
        window.postUpdate()
        // NOT_FOCUSABLE keeps key input with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the small window pass through to the WebView beneath.
        windowParams.flags = windowParams.flags or
                (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.postUpdate()
        window.postUpdate()

        val iconActivity = window.activity
        if (iconActivity != null) {
            val drawable = iconActivity.getDrawable(R.drawable.ic_close)
            window.decorView?.findViewById<ImageView>(android.R.id.icon)?.setImageDrawable(drawable)
        }

        // Close the activity when the icon is clicked
        val iconView = window.decorView?.findViewById<View>(android.R.id.icon)
        if (iconView != null) {
            // Touchability is cleared again so clicks reach the icon.
            windowParams.flags = windowParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
            window.postUpdate()
            iconView.isClickable = true
            iconView.setOnClickListener { finish() }
        }

        // Show the floating window
        val showView = window.decorView
        if (showView != null) {
            // The decor view has no child when inflation was skipped because the activity or
            // content root was null.
            if (showView.childCount == 0) {
                throw IllegalArgumentException("WindowParams and view cannot be empty")
            }
            if (window.showing) {
                window.update()
            } else {
                val ownerActivity = window.activity
                // The window is added only when there is no owner activity or the owner is neither
                // finishing nor destroyed. A view that is still attached is removed first so
                // addView receives a detached view. Failures are only printed, which leaves
                // showing false.
                if (ownerActivity == null || !ownerActivity.isFinishing && !ownerActivity.isDestroyed) {
                    try {
                        val parent = window.decorView.parent
                        val floatWindowManager = window.windowManager
                        if (parent != null) {
                            floatWindowManager.removeViewImmediate(window.decorView)
                        }
                        floatWindowManager.addView(window.decorView, windowParams)
                        window.showing = true
                        val dragListener = window.touchListener
                        if (dragListener != null) {
                            dragListener.floatWindow = window
                            val dragView = window.decorView
                            dragListener.view = dragView
                            if (dragView != null) {
                                dragView.setOnTouchListener(dragListener)
                                dragListener.view.post { dragListener.refreshWindowInfo() }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }


        if (savedInstanceState == null) {
            // Requires a "url" string extra, and !! throws a NullPointerException if it is
            // missing. Loading happens only on a fresh start; after recreation the page comes back
            // through onRestoreInstanceState.
            val gameUrl = intent.getStringExtra("url")!!
            Log.d(TAG, "onCreate: $gameUrl")
            runOnUiThread {
                webView.loadUrl(gameUrl)
            }
        }
    }

    override fun onDestroy() {
        // The close-icon window and its orientation listener go with the activity
        if (floatWindow.showing) floatWindow.windowManager.removeViewImmediate(floatWindow.decorView)
        applicationContext.unregisterComponentCallbacks(floatWindow.orientationListener)
        webView.removeAllViews()
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Pausing the WebView suspends its processing while the activity is in the background, and
        // onResume undoes this.
        webView.onPause()

        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE, R.anim.slide_out_left_exit,
                0, Color.TRANSPARENT
            )
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(
                0, R.anim.slide_out_left_exit
            )
        }
    }
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Pairs with saveState in onSaveInstanceState, which stores the WebView's back and forward
        // history in the bundle.
        webView.restoreState(savedInstanceState)
    }


    override fun onResume() {
        super.onResume()

        webView.onResume()
    }

    @Suppress("DEPRECATION")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 从新建或是从后台返回时都会触发
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }

    companion object {
        /**
         * Simple class name used as the log tag in onCreate.
         */
        val TAG: String = WebViewActivity::class.java.simpleName
    }

}
