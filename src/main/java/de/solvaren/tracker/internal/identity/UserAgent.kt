/*
 * Describes the SDK, host app, operating system and device as one serializable record, using
 * snake_case JSON keys that the annotations map onto the camelCase properties.
 */
package de.solvaren.tracker.internal.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is required because none has a default; handset has no annotation, so its key stays
 * as the property name.
 */
@Serializable
data class UserAgent(
    @SerialName("sdk_version") val sdkVersion: String,
    @SerialName("sdk_build_number") val sdkBuildNumber: Long,
    @SerialName("app_id") val appId: String,
    @SerialName("app_name") val appName: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("app_build_number") val appBuildNumber: Long,
    @SerialName("os_version") val osVersion: String,
    @SerialName("operating_system") val operatingSystem: String,
    val handset: String,
    @SerialName("device_id") val deviceId: String
)
