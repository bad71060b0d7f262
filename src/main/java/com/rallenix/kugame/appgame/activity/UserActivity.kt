/*
 * Shows the user screen edge to edge and logs the query string of each intent that reaches it,
 * both the one that started it in onCreate and any later one delivered through onNewIntent.
 */
package com.rallenix.kugame.appgame.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import app.misc.ValueDispatcher
import app.web.R

class UserActivity : AppCompatActivity() {
    companion object {
        const val NONE = 0
        /**
         * Returns quietly on a null intent, but a null data Uri or query is still logged, as the
         * text null.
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
        enableEdgeToEdge()
        setContentView(R.layout.activity_user)
        val mainView = findViewById<View>(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(mainView, ValueDispatcher(22))
        Log.d("Application", "GOGOGOGOG")
        logIntentQuery(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        logIntentQuery(intent)
    }
}
