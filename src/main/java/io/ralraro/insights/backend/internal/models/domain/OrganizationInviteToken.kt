/*
 * A JPA entity that stores an organization invite token, keyed by a random UUID string. It links a
 * user, an organization and an inviting user lazily, and also holds a target role, an expiry, a
 * used flag and timestamps. toDTO flattens it into a transfer object.
 */
package io.ralraro.insights.backend.internal.models.domain

import io.ralraro.insights.backend.internal.models.dtos.invite.InviteTokenDTO
import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.EnumType
import jakarta.persistence.Enumerated
import jakarta.persistence.FetchType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.ManyToOne
import jakarta.persistence.Table
import org.joda.time.DateTime
import java.time.Instant
import java.util.UUID

/**
 * Defaults are evaluated when the object is constructed, so the expiry is one hour after creation
 * in memory, not after saving. The role is stored by enum constant name.
 */
@Entity
@Table(name="org_invite_token")
data class OrganizationInviteToken(
    @Id
    @Column(name="token")
    var token:String = UUID.randomUUID().toString(),

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="user_id")
    var user: User,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="org_id")
    var organization: Organization,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="invited_by_id")
    var invitedBy: User,

    @Enumerated(EnumType.STRING)
    @Column(name="target_role")
    var targetRole: Role = Role.USER,

    @Column(name="expires_at")
    var expiresAt: DateTime = DateTime.now().plusHours(1),

    @Column(name = "used")
    var used: Boolean = false,

    @Column(name = "created_ts", nullable = false)
    val createdTs: Instant = Instant.now(),

    @Column(name = "updated_ts", nullable = false)
    var updatedTs: Instant = Instant.now()
) {
    /**
     * emailAddress is read from invitedBy. Both associations are lazy, so calling this may need an
     * open persistence context.
     */
    fun toDTO(): InviteTokenDTO {
        return InviteTokenDTO(
            token = this.token,
            emailAddress = this.invitedBy.email,
            organizationName = this.organization.name,
            targetRole = this.targetRole
        )
    }
}
