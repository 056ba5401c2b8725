/*
 * A JPA entity linking a user to an organization with the role the user holds there.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.EnumType
import jakarta.persistence.Enumerated
import jakarta.persistence.FetchType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.ManyToOne
import jakarta.persistence.Table
import java.util.UUID

/**
 * The id is set in Kotlin to a random UUID string rather than by the database, so each new
 * membership gets a distinct id unless one is passed in. The role is stored by its constant name,
 * such as USER, so renaming a Role constant leaves existing rows unreadable.
 */
@Entity
@Table(name = "org_membership")
class OrgMembership(
    @Id
    @Column(name = "id")
    var id: String = UUID.randomUUID().toString(),

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    var user: User,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "org_id")
    var organization: Organization,

    @Enumerated(EnumType.STRING)
    @Column(name = "role")
    var role: Role,
)
