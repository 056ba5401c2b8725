/*
 * Provides the base for license sources: each subclass supplies where its text comes from and how
 * to read it. loadLicense calls parseLicense, which reads the text and passes it with the public
 * key to LicenseParser. loadLicense then checks expiry against options.validAt, or against the
 * current time when validAt is absent. Missing text, blank text and an expired license all give
 * null.
 */
package io.ralraro.license.core.providers.sources

import io.ralraro.license.core.LicenseV1
import io.ralraro.license.core.support.DateTimeFormats
import io.ralraro.license.core.support.LicenseParser
import io.ralraro.license.core.logging.LicenseLogger
import org.joda.time.DateTime
import org.slf4j.Logger
import java.security.PublicKey

abstract class LicenseSource {
    /**
     * Named after the concrete subclass, because this::class resolves at runtime.
     */
    val logger: Logger = LicenseLogger.create(this::class.java)

    abstract fun describeSource(): String?
    abstract val sourceLocation: String?
    abstract fun readLicenseText(): String?

    fun loadLicense(publicKey: PublicKey, options: LicenseLoadOptions? = null): LicenseV1? {
        logger.debug("Attempting to load license from {} ({})", describeSource() ?: "(unknown source)", sourceLocation ?: "(unknown path)")
        val license = parseLicense(publicKey, options) ?: return null
        // Supplying validAt checks expiry at a fixed moment rather than now.
        val referenceTime = options?.validAt?.toDateTime() ?: DateTime.now()

        if (license.isExpired(referenceTime)) {
            val referenceTimestamp = DateTimeFormats.timestampFormat().print(referenceTime)
            val source = sourceLocation ?: "(unknown location)"
            val warning = "WARNING: License loaded from $source is expired as of $referenceTimestamp"
            // The warning goes to stdout as well as to the logger.
            println(warning)
            logger.warn("License loaded from ${describeSource()} is expired as of $referenceTimestamp")
            return null
        }

        return license
    }

    /**
     * Open, so a subclass can replace how text is read and parsed while keeping the expiry check
     * in loadLicense.
     */
    open fun parseLicense(publicKey: PublicKey, options: LicenseLoadOptions? = null): LicenseV1? {
        val licenseText = readLicenseText()
        if (licenseText.isNullOrBlank()) {
            logger.debug("Skipping license source {} because no license text was found.", describeSource() ?: this::class.java.simpleName)
            return null
        }

        val license = LicenseParser.parse(licenseText, publicKey)
        logger.debug("Loaded {} license from {}.", license.licenseType, describeSource() ?: this::class.java.simpleName)
        return license
    }
}
