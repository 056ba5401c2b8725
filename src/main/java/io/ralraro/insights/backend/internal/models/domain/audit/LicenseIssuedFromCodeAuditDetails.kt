/*
 * The audit payload for a license issued from an approved code: the code, the new license's id,
 * licensee, holder email and expiry date, and the code's labels.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

data class LicenseIssuedFromCodeAuditDetails(
    val code: String,
    val generatedLicenseId: String,
    val licensee: String,
    val licensedTo: String,
    val licenseExpiryDate: String,
    val labels: List<String>,
) : AuditEventDetails
