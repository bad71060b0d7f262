/*
 * Percent-encodes and percent-decodes a range of a string, building the UTF-8 bytes in okio
 * Buffers. The encoder scans for the first code point that needs changing and returns a plain
 * substring if there is none; otherwise it copies the clean prefix and rewrites the rest, escaping
 * each UTF-8 byte as %XX with HEX_DIGITS. The decoder turns valid %XX triplets into raw bytes, and
 * optionally '+' into a space, then reads the bytes back as UTF-8. isPercentEncodedAt lets the
 * encoder keep escapes that are already present.
 */
package urlcodec

import okio.Buffer

object PercentCodec {
    /**
     * strict leaves '%' alone and drops tab, LF, FF and CR; spaceToPlus escapes a literal '+' as
     * %2B, or keeps it when strict; allowNonAscii copies code points at or above 0x80 unescaped.
     */
    fun percentEncode(
        text: String,
        startIndex: Int = 0,
        endIndex: Int = text.length,
        unsafeChars: String,
        strict: Boolean = false,
        checkExisting: Boolean = false,
        spaceToPlus: Boolean = false,
        allowNonAscii: Boolean = false,
    ): String {
        var encodingRequired = false
        var i = startIndex
        // First pass: the loop stops at the first code point that the second pass would change,
        // leaving i there so the prefix before it can be copied unchanged.
        while (i < endIndex) {
            val codePoint = text.codePointAt(i)
            when {
                codePoint < 0x20 || codePoint == 0x7F -> {
                    encodingRequired = true
                }
                codePoint >= 0x80 && !allowNonAscii -> {
                    encodingRequired = true
                }
                unsafeChars.contains(codePoint.toChar()) -> {
                    encodingRequired = true
                }
                // Without strict, '%' is always escaped, so "a%41" becomes "a%2541"; with strict
                // and checkExisting, "%41" stays while "%zz" becomes "%25zz".
                codePoint == '%'.code && (!strict || checkExisting && !isPercentEncodedAt(i, endIndex, text)) -> {
                    encodingRequired = true
                }
                codePoint == '+'.code && spaceToPlus -> {
                    encodingRequired = true
                }
            }
            if (encodingRequired) break
            i += Character.charCount(codePoint)
        }

        if (!encodingRequired) return text.substring(startIndex, endIndex)

        val result = Buffer()
        // Created only once a code point actually needs escaping, then reused for every later one.
        var encodedCharBuffer: Buffer? = null

        result.writeUtf8(text, startIndex, i)

        while (i < endIndex) {
            val codePoint = text.codePointAt(i)
            when {
                strict && (codePoint == 0x9 || codePoint == 0xA || codePoint == 0xC || codePoint == 0xD) -> {
                    // Tabs and line breaks are dropped from already-encoded input.
                }
                // The form encode set is recognised by identity; it writes spaces as '+'.
                codePoint == ' '.code && unsafeChars === " !\"#\$&'()+,/:;<=>?@[\\]^`{|}~" -> {
                    result.writeUtf8("+")
                }
                codePoint == '+'.code && spaceToPlus -> {
                    result.writeUtf8(if (strict) "+" else "%2B")
                }
                // These are the same conditions as in the first pass, so the code point that
                // stopped the scan reaches this branch or an earlier one.
                codePoint < 0x20 || codePoint == 0x7F || codePoint >= 0x80 && !allowNonAscii || unsafeChars.contains(codePoint.toChar()) || codePoint == '%'.code && (!strict || checkExisting && !isPercentEncodedAt(i, endIndex, text)) -> {
                    // Encode UTF-8.
                    if (encodedCharBuffer == null) {
                        encodedCharBuffer = Buffer()
                    }
                    encodedCharBuffer.writeUtf8CodePoint(codePoint)

                    while (!encodedCharBuffer.exhausted()) {
                        // readByte is signed, yet shr 4 followed by and 0xf still yields the high
                        // nibble: 'é' (U+00E9) is C3 A9 in UTF-8 and comes out as "%C3%A9".
                        val b = encodedCharBuffer.readByte().toInt()
                        result.writeByte('%'.code)
                        result.writeByte(HEX_DIGITS[b shr 4 and 0xf].code)
                        result.writeByte(HEX_DIGITS[b and 0xf].code)
                    }
                }
                else -> {
                    // This character doesn't need encoding. Just copy it over.
                    result.writeUtf8CodePoint(codePoint)
                }
            }
            i += Character.charCount(codePoint)
        }

        return result.readUtf8()
    }

    /**
     * True only when '%' is followed by two ASCII hex digits of either case, and all
     * three lie before limit.
     */
    fun isPercentEncodedAt(index: Int, limit: Int, text: String): Boolean {
        // The bound is checked first, so the reads at index+1 and index+2 never go past the range.
        return index + 2 < limit && text[index] == '%' &&
                HEX_DIGITS.indexOf(text[index + 1].uppercaseChar()) != -1 &&
                HEX_DIGITS.indexOf(text[index + 2].uppercaseChar()) != -1
    }

    fun percentDecode(
        text: String,
        startIndex: Int = 0,
        endIndex: Int = text.length,
        plusIsSpace: Boolean = false,
    ): String {
        // Scanning UTF-16 chars is enough here, because '%' and '+' are never surrogate halves.
        for (i in startIndex until endIndex) {
            val c = text[i]
            if (c == '%' || c == '+' && plusIsSpace) {
                // Slow path: the character at i requires decoding!
                val out = Buffer()
                // Text before the first character that needs decoding is copied as is, and
                // decoding continues from i into the same buffer.
                out.writeUtf8(text, startIndex, i)
                percentDecode(
                    out = out,
                    text = text,
                    startIndex = i,
                    endIndex = endIndex,
                    plusIsSpace = plusIsSpace,
                )
                return out.readUtf8()
            }
        }

        // Fast path: no characters in [startIndex..endIndex) required decoding.
        return text.substring(startIndex, endIndex)
    }

    private fun percentDecode(
        out: Buffer,
        text: String,
        startIndex: Int,
        endIndex: Int,
        plusIsSpace: Boolean,
    ) {
        var i = startIndex
        while (i < endIndex) {
            val codePoint = text.codePointAt(i)
            when {
                // A '%' without two following characters inside the range, or followed by non-hex
                // characters, falls through and is copied literally, so "%zz" stays as written.
                codePoint == '%'.code && i + 2 < endIndex -> {
                    val d1 = HEX_DIGITS.indexOf(text[i + 1].uppercaseChar())
                    val d2 = HEX_DIGITS.indexOf(text[i + 2].uppercaseChar())
                    if (d1 != -1 && d2 != -1) {
                        // The two digits form one byte, so "%2B" gives 2*16+11 = 43, which is '+',
                        // and it stays '+' even when plusIsSpace is set.
                        out.writeByte((d1 shl 4) + d2)
                        i += 2
                        // Together with the line above, this advances past the '%' and both
                        // digits, three chars in all.
                        i += Character.charCount(codePoint)
                        continue
                    }
                }
                codePoint == '+'.code && plusIsSpace -> {
                    out.writeByte(' '.code)
                    i++
                    continue
                }
            }
            out.writeUtf8CodePoint(codePoint)
            i += Character.charCount(codePoint)
        }
    }

    /**
     * Each character's index in this array equals its digit value, which both the encoding and the
     * indexOf lookups rely on.
     */
    val HEX_DIGITS = "0123456789ABCDEF".toCharArray()
}
