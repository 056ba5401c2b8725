/*
 * The license file that LicenseFetcher stored for one Insights server.
 */
package io.ralraro.license.core.providers.sources

import java.io.File

class FetchedLicenseFileSource(file: File?) : FileLicenseSource(file)
