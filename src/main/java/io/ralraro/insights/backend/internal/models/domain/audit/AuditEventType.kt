/*
 * Lists every kind of audit event, grouped by area: login and logout, user and role management,
 * organization, SSO and JWT settings, SCIM configuration, users and groups, build submissions,
 * license issuance and revocation, and audit exports. Each constant names one action that an audit
 * record can describe.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

enum class AuditEventType {
    // Authentication
    AUTH_LOGIN_SUCCESS,
    AUTH_LOGIN_FAILED,
    AUTH_LOGOUT,

    // User management
    USER_CREATED,
    USER_INVITED_TO_ORG,
    USER_ADDED_TO_ORG,
    USER_REMOVED_FROM_ORG,
    USER_ROLE_CHANGED,
    USER_PASSWORD_CHANGED,
    USER_PASSWORD_RESET_REQUESTED,
    USER_PASSWORD_RESET,

    // Organization
    ORG_CREATED,
    ORG_CONFIG_CHANGED,
    SSO_CONFIG_CHANGED,
    JWT_PROVIDER_CONFIG_CHANGED,

    // SCIM
    SCIM_CONFIG_CHANGED,
    SCIM_TOKEN_ROTATED,
    SCIM_TOKEN_REVOKED,
    SCIM_USER_CREATED,
    SCIM_USER_UPDATED,
    SCIM_USER_PATCHED,
    SCIM_USER_DEACTIVATED,
    SCIM_USER_REACTIVATED,
    SCIM_USER_DELETED,
    SCIM_GROUP_CREATED,
    SCIM_GROUP_UPDATED,
    SCIM_GROUP_PATCHED,
    SCIM_GROUP_DELETED,
    SCIM_GROUP_MAPPING_CHANGED,

    // Build
    BUILD_SUBMITTED_SERVICE,
    BUILD_SUBMITTED_CENTRAL_REPO,

    // license
    LICENSE_CODE_APPROVED,
    LICENSE_ISSUED_FROM_CODE,
    LICENSE_REFRESH,
    LICENSE_SERVICE_ACCOUNT_CREATED,
    LICENSE_REVOKED,

    // audit
    AUDIT_EXPORT_STARTED,
    AUDIT_EXPORT_COMPLETED,
    AUDIT_EXPORT_FAILED
}
