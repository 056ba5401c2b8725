/*
 * Writes audit events to the audit_log table, one row per event, with the details stored as JSON.
 * It joins the caller's transaction.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.audit.AuditWriteRequest
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.stereotype.Service

@Service
class AuditLogService(
    private val jdbcTemplate: JdbcTemplate,
) {
    fun record(request: AuditWriteRequest) {
        jdbcTemplate.update(
            "INSERT INTO audit_log (org_id, event_type, severity, summary, actor_user_id, actor_email, " +
                "target_type, target_id, details) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            request.organization.id,
            request.eventType.name,
            request.severity.name,
            request.summary,
            request.actor.userId,
            request.actor.email,
            request.target.targetType.name,
            request.target.targetId,
            ObjectMapperHolder.instance.objectMapper().writeValueAsString(request.details.toMap()),
        )
    }
}
