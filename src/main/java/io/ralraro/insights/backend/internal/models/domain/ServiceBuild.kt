/*
 * A JPA entity for one submitted service build: its stored reports, config and metadata JSON, the
 * address it came from and its timestamps.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Entity
import jakarta.persistence.GeneratedValue
import jakarta.persistence.GenerationType
import jakarta.persistence.Id
import jakarta.persistence.Table
import java.time.LocalDateTime

@Entity
@Table(name = "service_build")
class ServiceBuild(
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    var id: Long = 0,

    @Column(name = "api_coverage_report_data")
    var apiCoverageReportData: String? = null,

    @Column(name = "stub_usage_report_data")
    var stubUsageReportData: String? = null,

    @Column(name = "ralraro_config_json")
    var ralraroConfigJson: String? = null,

    @Column(name = "metadata_json")
    var metadataJson: String? = null,

    @Column(name = "source_ip")
    var sourceIP: String? = null,

    @Column(name = "created_ts")
    var createdTs: LocalDateTime = LocalDateTime.now(),

    @Column(name = "updated_ts")
    var updatedTs: LocalDateTime = LocalDateTime.now(),
)
