/*
 * A verified license: its type, its licensee and the moment it stops being valid. LicenseParser
 * builds it only from text whose signature the product's public key accepts.
 */
package io.ralraro.license.core

import io.ralraro.license.core.support.DateTimeFormats
import org.joda.time.DateTime

open class LicenseV1(
    val licenseType: String,
    val licensee: String,
    val expiresAt: DateTime,
) {
    /**
     * Expired from its expiry moment on, so a license is no longer valid at exactly expiresAt.
     */
    fun isExpired(time: DateTime): Boolean = !time.isBefore(expiresAt)

    override fun toString(): String =
        "Type: $licenseType\nLicensee: $licensee\nExpires: ${DateTimeFormats.timestampFormat().print(expiresAt)}"
}
