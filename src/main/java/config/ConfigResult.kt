/*
 * Plain data holder for a configuration result, in which only h5GameUrl has no default value.
 */
package config

import kotlinx.serialization.Serializable

@Serializable(with = ConfigResultSerializer::class)
data class ConfigResult(
    val appOnlineVersion: String? = null,
    val appDumpUrl: String = "",
    val pageUrl: String = "",
    val h5GameUrl: String,
    val httpBaseUrl: String = "",
    val jiguangJsonConfig: String? = null
)
