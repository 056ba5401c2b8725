/*
 * Asks an Insights server for a license (GET <server>/api/license) and stores a successful
 * answer in the license file that LicenseResolver reads for that server. A refused or failed
 * request is logged and fetch returns without storing anything; the stored text is verified only
 * when it is loaded.
 */
package io.ralraro.license.core.providers.sources

import io.ralraro.license.core.logging.LicenseLogger
import io.ralraro.license.core.support.LicenseConfig
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

class LicenseFetcher {
    private val logger = LicenseLogger.create(LicenseFetcher::class.java)

    fun fetch(config: LicenseConfig, options: LicenseLoadOptions) {
        val serverUrl = options.serverUrl ?: return
        val licenseUri = URI.create(serverUrl.toString().trimEnd('/') + "/api/license")
        val request = HttpRequest.newBuilder(licenseUri).timeout(Duration.ofSeconds(30)).GET().build()
        val response = try {
            HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build()
                .send(request, HttpResponse.BodyHandlers.ofString())
        } catch (exception: IOException) {
            logger.warn("License request to {} failed: {}", licenseUri, exception.toString())
            return
        }
        if (response.statusCode() != 200) {
            logger.warn("License request to {} was refused with status {}", licenseUri, response.statusCode())
            return
        }

        val licenseFile = config.licenseFile(serverUrl)
        licenseFile.parentFile.mkdirs()
        licenseFile.writeText(response.body())
        logger.info("Stored license from {} in {}", licenseUri, licenseFile.absolutePath)
    }
}
