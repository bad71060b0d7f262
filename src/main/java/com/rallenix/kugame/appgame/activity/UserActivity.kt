package com.rallenix.kugame.appgame.activity

import a.a_2
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.web.R
import com.google.firebase.firestore.x_2
import d.k
import d.l_2
import d.m_2
import d.n_2
import d.o_2
import d.p_2
import d.q_2
import d.z_2
import p0.f0_2

class UserActivity : AppCompatActivity() {
    companion object {
        const val NONE = 0
        /**
         * Logs only the query of the intent data, so no data or no query logs null. Any exception
         * is printed and swallowed, so logging never stops onCreate or onNewIntent.
         */
        private fun logIntentQuery(intent: Intent?) {
            if (intent == null) return
            try {
                Log.d("Application", "GOGOGOGOG => ${intent.data?.query}")
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val darkDetector = x_2(13)
        val dark = z_2(0, 0, darkDetector)
        val greyDetector = x_2(13)
        val grey = z_2(
            k.a,
            k.b,
            greyDetector
        )

        val rootView = window.decorView
        val resources = rootView.resources

        val isDarkIcons = darkDetector.invoke(resources) as Boolean
        val isDarkNavBarIcons = greyDetector.invoke(resources) as Boolean

        // Pick the system bar handler for this API level once and cache it
        var schemaHandler: a_2? = k.c
        // Once k.c is set, the SDK checks are skipped and every later onCreate reuses the stored
        // handler.
        if (schemaHandler == null) {
            // Checks run from the highest API level down, so the first match wins. Anything below
            // 26 gets l_2.
            schemaHandler = if (Build.VERSION.SDK_INT >= 35) {
                q_2()
            } else if (Build.VERSION.SDK_INT >= 30) {
                p_2()
            } else if (Build.VERSION.SDK_INT >= 29) {
                o_2()
            } else if (Build.VERSION.SDK_INT >= 28) {
                n_2()
            } else if (Build.VERSION.SDK_INT >= 26) {
                m_2()
            } else {
                l_2()
            }
            k.c = schemaHandler
        }

        // Bar styling is applied before setContentView, using the two flags read from the current
        // resources.
        schemaHandler.G(
            dark, grey, window,
            rootView, isDarkIcons, isDarkNavBarIcons,
        )
        schemaHandler.b(window)
        setContentView(R.layout.activity_user)
        val mainView = findViewById<View>(R.id.main)
        f0_2.j(mainView, b5.o_2(22))
        Log.d("Application", "GOGOGOGOG")
        logIntentQuery(intent)
    }

    /**
     * A reused instance gets new intents here instead of onCreate, so the query is logged on both
     * paths.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logIntentQuery(intent)
    }
}
