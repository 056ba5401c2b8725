/*
 * Raised when a license cannot be fetched, read or verified.
 */
package io.ralraro.license.core

class LicenseException(message: String) : RuntimeException(message)
