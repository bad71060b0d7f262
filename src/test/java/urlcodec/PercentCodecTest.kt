/*
 * Tests PercentCodec's percentEncode and percentDecode on control, unsafe and non-ASCII
 * characters, percent signs, spaces and plus signs, and on sub-ranges given by start and end
 * indices.
 */
package urlcodec

import org.junit.Assert.assertEquals
import org.junit.Test
import urlcodec.PercentCodec.percentDecode
import urlcodec.PercentCodec.percentEncode

class PercentCodecTest {
    /**
     * Passed as unsafeChars for the space and plus tests, with space first and no plus sign.
     */
    private val form = " !\"#\$&'()+,/:;<=>?@[\\]^`{|}~"

    @Test
    fun encodeEscapesControlUnsafeAndNonAsciiCharactersAsUtf8() {
        // é becomes its two UTF-8 bytes and the surrogate pair becomes four, while the space and
        // newline are escaped.
        assertEquals("a%20b%0A%C3%A9%F0%9F%98%80", percentEncode("a b\né\uD83D\uDE00", unsafeChars = " "))
        assertEquals("é", percentEncode("é", unsafeChars = " ", allowNonAscii = true))
        // Indices 1 to 3 encode only "ab" and " c".
        assertEquals("ab|%20c", percentEncode("xab", 1, 3, " ") + "|" + percentEncode("x c", 1, 3, " "))
    }

    @Test
    fun encodePercentSignsPerStrictAndCheckExisting() {
        // Without strict, every percent sign is escaped, even one that starts a valid escape.
        assertEquals("%2541", percentEncode("%41", unsafeChars = ""))
        assertEquals("%41%zz", percentEncode("%41%zz", unsafeChars = "", strict = true))
        // With checkExisting only %41 stays, because %zz and the lone %4 aren't valid escapes, so
        // their percent signs become %25.
        assertEquals("%41%25zz%254", percentEncode("%41%zz%4", unsafeChars = "", strict = true, checkExisting = true))
        // Strict mode drops the tab, CR and LF.
        assertEquals("abc", percentEncode("a\tb\r\nc", unsafeChars = "", strict = true))
    }

    @Test
    fun encodeSpacesAndPlusSigns() {
        assertEquals("a+b%2B", percentEncode("a b+", unsafeChars = form, spaceToPlus = true))
        // With strict, the plus sign is kept as it is and not escaped.
        assertEquals("a+b+", percentEncode("a b+", unsafeChars = form, spaceToPlus = true, strict = true))
    }

    @Test
    fun decodeRebuildsUtf8AndCopiesWhatIsNoEscape() {
        // Hex digits are read in either case, and + stays a plus unless plusIsSpace is set.
        assertEquals("é/a+b", percentDecode("%c3%A9%2Fa+b"))
        assertEquals("a b|b", percentDecode("a+b", plusIsSpace = true) + "|" + percentDecode("a%62c", 1, 4))
        // Non-hex digits, even other numerals, and a cut-off escape are copied as they are.
        assertEquals("%zz%٤١%4", percentDecode("%zz%٤١%4"))
    }
}
