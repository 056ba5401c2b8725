/*
 * The five entity kinds an audit event can target, each with a matching factory in AuditTarget.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

enum class AuditTargetType {
    USER,
    ORGANIZATION,
    SCIM_GROUP,
    BUILD,
    LICENSE,
}
