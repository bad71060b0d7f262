/*
 * Checks ConfigResult's kotlinx serialization. h5GameUrl is the only required field, and every
 * other field takes its default when absent. Encoding a value and then decoding it gives an equal
 * value.
 */
package config

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigResultTest {
    @Test
    fun absentFieldsTakeTheirDefaults() {
        assertEquals(ConfigResult(h5GameUrl = "https://g"), Json.decodeFromString(ConfigResult.serializer(), """{"h5GameUrl":"https://g"}"""))
    }

    @Test
    fun anAbsentH5GameUrlIsNamedInTheError() {
        val e = assertThrows(MissingFieldException::class.java) {
            Json.decodeFromString(ConfigResult.serializer(), """{"pageUrl":"p"}""")
        }
        // Only h5GameUrl is reported, since pageUrl was given and the rest have defaults.
        assertEquals(listOf("h5GameUrl"), e.missingFields)
        assertTrue(e.message!!.contains("'h5GameUrl'"))
    }

    @Test
    fun encodedConfigDecodesBackEqual() {
        // The fields are given by position, and the last one is null to show that nulls
        // round-trip.
        val config = ConfigResult("2.1", "https://d/a.apk", "https://p", "https://g", "https://api", null)
        assertEquals(config, Json.decodeFromString(ConfigResult.serializer(), Json.encodeToString(ConfigResult.serializer(), config)))
    }
}
