/*
 * Everything one audit log row records: the organization, the event, its severity and summary,
 * who acted, on what, and the event's details.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import io.ralraro.insights.backend.internal.models.domain.Organization

data class AuditWriteRequest(
    val organization: Organization,
    val eventType: AuditEventType,
    val severity: AuditEventSeverity,
    val summary: String,
    val actor: AuditActor,
    val target: AuditTarget,
    val details: AuditEventDetails,
)
