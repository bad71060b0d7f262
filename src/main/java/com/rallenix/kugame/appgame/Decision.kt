package com.rallenix.kugame.appgame

import com.rallenix.kugame.appgame.utils.LandingDomain

/** What a key press does on the game page. */
object Decision {
    enum class SystemKey { NAVIGATE_HOME, BACK }

    /**
     * The system back key. On the home pages (the entry's origin, or the remembered landing
     * origin [landed]: the lobby) it goes home, that is to the entry, or out from there; on
     * any other page (a game) it goes back in the page's history.
     */
    fun system(url: String?, entryUrl: String?, landed: String?): SystemKey {
        if (url == null || entryUrl == null) return SystemKey.BACK
        val origin = LandingDomain.originOf(url)
        return if (url == entryUrl || (origin != null && (origin == LandingDomain.originOf(entryUrl) || origin == landed)))
            SystemKey.NAVIGATE_HOME
        else SystemKey.BACK
    }
}
