/*
 * Pins down LandingDomain's URL helpers. originOf reduces a URL to a lower-case scheme, the host
 * and any explicit port, and it does so only for http and https. save, saved and forget keep a
 * landing origin keyed by the page's origin. landingToRemember decides whether a move to another
 * origin is worth keeping, and withOrigin moves a URL onto a kept origin.
 */
package com.rallenix.kugame.appgame.utils

import com.rallenix.kugame.appgame.utils.LandingDomain.landingToRemember
import com.rallenix.kugame.appgame.utils.LandingDomain.originOf
import com.rallenix.kugame.appgame.utils.LandingDomain.withOrigin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LandingDomainTest {
    @Test
    fun originOfKeepsHttpAndHttpsOnlyWithAGivenPort() {
        assertEquals("https://a.com", originOf("HTTPS://a.com/p?q=1"))
        assertEquals("http://a.com:8080", originOf("http://a.com:8080/p"))
        // A non-web scheme, a relative path, an unparsable URL and null all give null.
        assertEquals(listOf(null, null, null, null), listOf(originOf("ftp://a.com/"), originOf("/p"), originOf("a b://x"), originOf(null)))
    }

    @Test
    fun savedLandingIsKeptPerOriginUntilForgotten() {
        val context = RuntimeEnvironment.getApplication()
        LandingDomain.save(context, "https://a.com/start", "https://land.com")
        // Another path and query on the same origin still find the saved landing.
        assertEquals("https://land.com", LandingDomain.saved(context, "https://a.com/other?x=1"))
        // The same host over http is a different origin, so nothing is found.
        assertNull(LandingDomain.saved(context, "http://a.com/start"))
        // forget takes any URL on the origin, here its root with a trailing slash.
        LandingDomain.forget(context, "https://a.com/")
        assertNull(LandingDomain.saved(context, "https://a.com/start"))
    }

    @Test
    fun onlyALandingOnAnotherOriginIsRemembered() {
        assertEquals("https://land.com", landingToRemember("https://a.com/s", "https://land.com/game?x=1"))
        // A landing on the start's own origin isn't remembered.
        assertNull(landingToRemember("https://a.com/s", "https://a.com/game"))
        assertNull(landingToRemember("https://a.com/s", null))
    }

    @Test
    fun withOriginSwapsTheOriginAndKeepsTheRest() {
        // The explicit port 8443 goes with the old origin, while the path, query and fragment
        // stay.
        assertEquals("https://land.com/g?x=1#h", withOrigin("https://a.com:8443/g?x=1#h", "https://land.com"))
        // A URL with no origin of its own comes back unchanged.
        assertEquals("about:blank", withOrigin("about:blank", "https://land.com"))
    }
}
