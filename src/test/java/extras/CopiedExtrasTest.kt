/*
 * Checks that a CopiedExtras built from another starts with a copy of the other's map, so later
 * changes to either one stay apart, and that a new one starts empty.
 */
package extras

import org.junit.Assert.assertEquals
import org.junit.Test

class CopiedExtrasTest {
    @Test
    fun startsWithACopyOfTheGivenEntriesNotSharedAfterwards() {
        val given = CopiedExtras().apply { map["a"] = 1 }
        val copy = CopiedExtras(given)
        given.map["b"] = 2
        copy.map["a"] = 3
        assertEquals(mapOf<Any, Any?>("a" to 3), copy.map)
        assertEquals(mapOf<Any, Any?>("a" to 1, "b" to 2), given.map)
        assertEquals(emptyMap<Any, Any?>(), CopiedExtras().map)
    }
}
