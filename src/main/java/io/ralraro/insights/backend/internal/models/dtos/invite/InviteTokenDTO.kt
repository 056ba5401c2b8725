/*
 * The transfer form of an organization invite token: the token, the inviter's email, the
 * organization's name and the role offered.
 */
package io.ralraro.insights.backend.internal.models.dtos.invite

import io.ralraro.insights.backend.internal.models.domain.Role

data class InviteTokenDTO(
    val token: String,
    val emailAddress: String,
    val organizationName: String,
    val targetRole: Role,
)
