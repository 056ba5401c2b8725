/*
 * A license written in version 3 of the license text format, the version that an Insights server
 * issues.
 */
package io.ralraro.license.core

import org.joda.time.DateTime

class LicenseV3(licenseType: String, licensee: String, expiresAt: DateTime) :
    LicenseV1(licenseType, licensee, expiresAt)
