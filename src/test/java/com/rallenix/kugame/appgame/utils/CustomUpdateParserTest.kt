/*
 * Checks how CustomUpdateParser turns a JSON config into an update entity, with the versionCode
 * set on BaseApplication beforehand as the installed version. Each case builds its JSON through
 * parse, which holds a fixed set of config fields plus an unknown nested field. A null result
 * means no update, and a non-null result here is also expected to be forced.
 */
package com.rallenix.kugame.appgame.utils

import android.app.Application
import com.rallenix.kugame.appgame.BaseApplication
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A plain Application: BaseApplication's start-up would set versionCode from another thread.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomUpdateParserTest {
    private fun parse(version: String, url: String = "http://127.0.0.1/a.apk") = CustomUpdateParser().parseJson(
        """{"appOnlineVersion":"$version","appDumpUrl":"$url","h5GameUrl":"http://127.0.0.1/g",
           "pageUrl":"http://127.0.0.1/home","notInConfig":{"x":[1]}}"""
    )

    @Test
    fun onlyAHigherVersionWithADownloadUrlIsAForcedUpdateAndTheConfigIsApplied() {
        // 123 sits just under what V1.2.4 yields, so V1.2.3 and V1.2.2 below give no entity.
        BaseApplication.versionCode = 123
        val entity = parse("V1.2.4")!!
        assertTrue(entity.hasUpdate() && entity.isForce)
        assertTrue(entity.downloadUrl.startsWith("http://127.0.0.1/a.apk?t="))
        assertTrue(BaseApplication.entries.contains("http://127.0.0.1"))
        assertTrue(parse("T1.2.4P")!!.hasUpdate())
        assertNull(parse("V1.2.3"))
        assertNull(parse("V1.2.2"))
        // Even a far higher version gives nothing when the download url is blank.
        assertNull(parse("V9.9.9", url = " "))
    }

    @Test
    fun aVersionThatDoesNotParseIsAForcedUpdate() {
        BaseApplication.versionCode = 123
        assertTrue(parse("1.2-beta")!!.isForce)
        // With a versionCode this high, the version that doesn't parse no longer leads to an
        // update.
        BaseApplication.versionCode = 9999999
        assertNull(parse("1.2-beta"))
    }
}
