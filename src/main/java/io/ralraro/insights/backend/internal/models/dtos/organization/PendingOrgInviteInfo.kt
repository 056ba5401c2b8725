/*
 * Describes one pending organization invite: the user, email, role, expiry time and expired flag.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

import io.ralraro.insights.backend.internal.models.domain.Role
import org.joda.time.DateTime

data class PendingOrgInviteInfo(
    val userId: String,
    val email: String,
    val role: Role,
    val expiresAt: DateTime,
    val expired: Boolean,
)
