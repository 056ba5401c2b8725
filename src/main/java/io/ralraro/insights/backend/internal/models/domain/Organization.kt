/*
 * A JPA entity for an organization: its id, its name and, when it holds a ralraro license, the
 * embedded license config.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Embedded
import jakarta.persistence.Entity
import jakarta.persistence.Id
import jakarta.persistence.Table

/**
 * Hibernate loads orgLicenseConfig as null when its license_end_date column is null.
 */
@Entity
@Table(name = "organization")
class Organization(
    @Id
    @Column(name = "id")
    var id: String,

    @Column(name = "name")
    var name: String,

    @Embedded
    var orgLicenseConfig: OrgLicenseConfig? = null,
)
