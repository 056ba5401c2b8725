/*
 * How serious an audit event is. Failed actions are warnings, everything else is information.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

enum class AuditEventSeverity {
    INFO,
    WARNING;

    companion object {
        fun from(type: AuditEventType): AuditEventSeverity =
            if (type.name.endsWith("_FAILED")) WARNING else INFO
    }
}
