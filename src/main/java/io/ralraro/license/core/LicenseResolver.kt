/*
 * Finds the license in force for an Insights server. It tries, in turn, the license file that
 * LicenseFetcher stored for that server and the license bundled on the classpath, and returns the
 * first one that loads, verifies and has not expired, with where it came from. Text that fails
 * verification is logged and skipped. When none qualifies, both the license and location are null.
 */
package io.ralraro.license.core

import io.ralraro.license.core.logging.LicenseLogger
import io.ralraro.license.core.providers.sources.BundledClasspathLicenseSource
import io.ralraro.license.core.providers.sources.FetchedLicenseFileSource
import io.ralraro.license.core.support.LicenseConfig
import java.net.URL

object LicenseResolver {
    private val logger = LicenseLogger.create(LicenseResolver::class.java)

    fun license(serverUrl: URL): LicenseV1? = licenseWithLocation(serverUrl).first

    fun licenseWithLocation(serverUrl: URL): Pair<LicenseV1?, String?> {
        val config = LicenseConfig.defaults()
        val sources = listOf(
            FetchedLicenseFileSource(config.licenseFile(serverUrl)),
            BundledClasspathLicenseSource(config.classpathResource),
        )
        for (source in sources) {
            val license = try {
                source.loadLicense(config.publicKey)
            } catch (exception: LicenseException) {
                logger.warn("Ignoring license from {}: {}", source.describeSource(), exception.message)
                null
            }
            if (license != null) return license to source.sourceLocation
        }
        logger.debug("No valid license found for {}", serverUrl)
        return null to null
    }
}
