/*
 * Serializes ConfigResult by hand through kotlinx.serialization: it writes the six properties as
 * one structure in declaration order and reads them back in whatever order they arrive. The
 * descriptor fixes the element indexes 0–5 that both serialize and deserialize address, so the
 * descriptor, childSerializers and the decode branches must stay aligned. Decoding starts from the
 * data class defaults and records each index it sees in a bit mask. Input that lacks h5GameUrl is
 * rejected with a MissingFieldException.
 */
package config

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ConfigResultSerializer : GeneratedSerializer<ConfigResult> {
    /**
     * Element order here defines the indexes, and only h5GameUrl is marked required, matching the
     * single constructor parameter without a default.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.rallenix.kugame.appgame.model.ConfigResult") {
        element<String?>("appOnlineVersion", isOptional = true)
        element<String>("appDumpUrl", isOptional = true)
        element<String>("pageUrl", isOptional = true)
        element<String>("h5GameUrl", isOptional = false)
        element<String>("httpBaseUrl", isOptional = true)
        element<String?>("jiguangJsonConfig", isOptional = true)
    }

    /**
     * One serializer per element, in descriptor order; the two elements typed String? use the
     * nullable wrapper.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer().nullable,
    )

    override fun serialize(encoder: Encoder, value: ConfigResult) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Properties are written in index order, and the two nullable ones go through the nullable
        // element path so a null value is accepted.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.appOnlineVersion)
        compositeEncoder.encodeStringElement(descriptor, 1, value.appDumpUrl)
        compositeEncoder.encodeStringElement(descriptor, 2, value.pageUrl)
        compositeEncoder.encodeStringElement(descriptor, 3, value.h5GameUrl)
        compositeEncoder.encodeStringElement(descriptor, 4, value.httpBaseUrl)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.jiguangJsonConfig)
        compositeEncoder.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): ConfigResult {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit mask of decoded indexes, where index n sets bit 1 shl n; seeing only indexes 1 and 3
        // gives 2 or 8 = 10.
        var seenFields = 0
        // Locals start at the data class defaults, so absent optional fields keep them; the empty
        // h5GameUrl is never returned because its absence throws.
        var appOnlineVersion: String? = null
        var appDumpUrl = ""
        var pageUrl = ""
        var h5GameUrl = ""
        var httpBaseUrl = ""
        var jiguangJsonConfig: String? = null

        var shouldContinue = true
        while (shouldContinue) {
            // Fields may arrive in any order. An index outside 0–5 throws SerializationException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> shouldContinue = false
                0 -> {
                    // If a key repeats, the later occurrence overwrites the earlier value.
                    appOnlineVersion = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), appOnlineVersion)
                    seenFields = seenFields or 1
                }
                1 -> {
                    appDumpUrl = compositeDecoder.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 2
                }
                2 -> {
                    pageUrl = compositeDecoder.decodeStringElement(descriptor, 2)
                    seenFields = seenFields or 4
                }
                3 -> {
                    h5GameUrl = compositeDecoder.decodeStringElement(descriptor, 3)
                    seenFields = seenFields or 8
                }
                4 -> {
                    httpBaseUrl = compositeDecoder.decodeStringElement(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    jiguangJsonConfig = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), jiguangJsonConfig)
                    seenFields = seenFields or 0x20
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // The structure is closed before the required-field check, so the input has been fully
        // consumed even when that check then throws.
        compositeDecoder.endStructure(descriptor)

        // h5GameUrl (bit 8) has no default and must be present.
        if (8 != (seenFields and 8)) {
            val missingFields = ArrayList<String>()
            // Inverting seenFields and masking with 8 leaves only bit 3 set, and the loop maps
            // each set bit n to element name n, so the list holds just h5GameUrl and the
            // single-field message is used.
            var missingBits = seenFields.inv() and 8
            for (i in 0 until 32) {
                if ((missingBits and 1) != 0) {
                    missingFields.add(descriptor.getElementName(i))
                }
                missingBits = missingBits ushr 1
            }
            val serialName = descriptor.serialName
            val message = if (missingFields.size == 1) {
                "Field '" + missingFields[0] + "' is required for type with serial name '" + serialName + "', but it was missing"
            } else {
                "Fields " + missingFields + " are required for type with serial name '" + serialName + "', but they were missing"
            }
            throw MissingFieldException(missingFields, message, null)
        }
        // Arguments follow the constructor's positional order, which matches the descriptor
        // indexes.
        return ConfigResult(appOnlineVersion, appDumpUrl, pageUrl, h5GameUrl, httpBaseUrl, jiguangJsonConfig)
    }
}
