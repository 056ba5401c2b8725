/*
 * The failures of the license services: an organization without an active license, a code already
 * approved, and an unknown organization.
 */
package io.ralraro.insights.backend.obfuscated

class LicenseNotActiveException(message: String) : RuntimeException(message)

class CodeAlreadyUsedException(message: String) : RuntimeException(message)

class OrganizationNotFoundException(message: String) : RuntimeException(message)
