/*
 * Options for fetching and loading a license: the Insights server to ask, and the moment at which
 * expiry is checked (now when null).
 */
package io.ralraro.license.core.providers.sources

import org.joda.time.DateTime
import java.net.URL

data class LicenseLoadOptions(
    val serverUrl: URL? = null,
    val validAt: DateTime? = null,
)
