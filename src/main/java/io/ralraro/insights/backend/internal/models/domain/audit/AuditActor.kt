/*
 * Who performed an audited action: a user id and that user's email.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import io.ralraro.insights.backend.internal.models.domain.User

data class AuditActor(
    val userId: String,
    val email: String,
) {
    companion object {
        fun user(user: User): AuditActor = AuditActor(user.id, user.email)
    }
}
