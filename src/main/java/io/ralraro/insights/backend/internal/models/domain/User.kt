/*
 * A JPA entity for a login account whose equality rests on its id alone. Its organization
 * memberships sit in a lazily loaded set that callers can only read. Changes to that set go
 * through attachMembership and detachMembership. The per-organization lookups all go through
 * membershipFor.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.Id
import jakarta.persistence.OneToMany
import jakarta.persistence.Table
import java.util.Objects
import java.util.UUID
import org.joda.time.DateTime

@Entity
@Table(name = "user")
data class User(
    @Id
    @Column(name = "id")
    var id: String = UUID.randomUUID().toString(),

    @Column(name = "email")
    var email: String,

    @Column(name = "password")
    var password: String,

    @Column(name = "created_ts", updatable = false)
    var createdTs: DateTime = DateTime.now(),

    @Column(name = "last_login_at")
    var lastLoginAt: DateTime = DateTime.now(),

    @Column(name = "is_super_admin")
    var isSuperAdmin: Boolean = false,

    @OneToMany(fetch = FetchType.LAZY, mappedBy = "user")
    private val membershipSet: MutableSet<OrgMembership> = mutableSetOf(),
) {
    /**
     * JPA-only default constructor.
     */
    @Deprecated(
        message = "No-arg constructor is hidden from direct usage",
        level = DeprecationLevel.HIDDEN,
    )
    constructor() : this(
        id = "",
        email = "",
        password = "",
        createdTs = DateTime.now(),
        lastLoginAt = DateTime.now(),
        membershipSet = mutableSetOf()
    )

    /**
     * Returns the same backing set under a read-only type, so callers cannot add or remove through
     * it.
     */
    val memberships: Set<OrgMembership>
        get() = membershipSet

    /**
     * Does a linear scan for the first membership whose organization id matches, and returns null
     * when the user has none in that org.
     */
    fun membershipFor(orgId: String): OrgMembership? =
        memberships.find { it.organization.id == orgId }

    fun hasMembership(orgId: String): Boolean =
        membershipFor(orgId) != null

    fun roleForOrg(orgId: String): Role? =
        membershipFor(orgId)?.role

    fun attachMembership(membership: OrgMembership) {
        membershipSet.add(membership)
    }

    fun detachMembership(membership: OrgMembership) {
        // Matches by membership id, not by equals, so a separate instance carrying the same id is
        // still removed.
        membershipSet.removeIf { it.id == membership.id }
    }

    /**
     * Compares only ids, so two User objects with the same id but different emails are equal, and
     * two new users with default random ids never are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false
        return id == other.id
    }

    /**
     * Hashes only id to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(id)
    }

    /**
     * Leaves out password and membershipSet, so logging a user neither prints the password nor
     * reads the lazy collection.
     */
    override fun toString(): String {
        return "User(id=$id, email=$email, isSuperAdmin=$isSuperAdmin)"
    }
}
