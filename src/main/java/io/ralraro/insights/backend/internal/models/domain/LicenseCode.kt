/*
 * A JPA entity for a license code approved for a user in an organization, with its labels. Once a
 * license is issued from it, it refers to that license and records when it was used; an unused
 * code can later be marked expired.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.CollectionTable
import jakarta.persistence.Column
import jakarta.persistence.ElementCollection
import jakarta.persistence.Entity
import jakarta.persistence.FetchType
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.JoinColumn
import jakarta.persistence.ManyToOne
import jakarta.persistence.Table
import org.joda.time.DateTime

@Entity
@Table(name = "license_code")
data class LicenseCode(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,

    @Column(name = "code")
    var code: String,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "user_id")
    var user: User,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "org_id")
    var organization: Organization,

    @Column(name = "approval_date")
    var approvalDate: DateTime,

    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "license_code_label", joinColumns = [JoinColumn(name = "license_code_id")])
    @Column(name = "label")
    var labels: List<String> = emptyList(),

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "license_id")
    var license: License? = null,

    @Column(name = "used_at")
    var usedAt: DateTime? = null,

    @Column(name = "expired")
    var expired: Boolean = false,
) {
    /**
     * Returns a copy with the same id, so saving it updates this code's row.
     */
    fun markAsUsed(license: License, time: DateTime) = copy(license = license, usedAt = time)
}
