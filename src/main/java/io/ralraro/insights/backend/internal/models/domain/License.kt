/*
 * A JPA entity for a license issued to an organization: who it is for, its label, who generated it
 * and the dates it runs between.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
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
@Table(name = "license")
class License(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,

    @Column(name = "licensee")
    var licensee: String,

    @Column(name = "label")
    var label: String,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "org_id")
    var organization: Organization,

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "generated_by")
    var generatedBy: User,

    @Column(name = "start_date")
    var startDate: DateTime,

    @Column(name = "end_date")
    var endDate: DateTime,
)
