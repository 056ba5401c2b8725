/*
 * The audit payload for an approved license code: the code and its labels.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

data class LicenseCodeApprovedAuditDetails(
    val code: String,
    val labels: List<String>,
) : AuditEventDetails
