/*
 * Describes one row returned by a native query that summarizes a service build: the build's
 * repository, branch, Ralraro config path and coverage summary text, plus its timestamp. The
 * result set mapping named ServiceBuildSummaryRowMapping builds each instance by calling the
 * constructor with the listed columns.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.ColumnResult
import jakarta.persistence.ConstructorResult
import jakarta.persistence.Entity
import jakarta.persistence.Id
import jakarta.persistence.SqlResultSetMapping
import java.time.LocalDateTime

/**
 * The ColumnResult entries are passed to the constructor by position, so their order and types
 * must match the parameter list below. Adding or reordering a column means changing both together.
 */
@Entity
@SqlResultSetMapping(
    name = "ServiceBuildSummaryRowMapping",
    classes = [ConstructorResult(
        targetClass = ServiceBuildSummaryRow::class,
        columns = [
            ColumnResult(name = "id", type = Long::class),
            ColumnResult(name = "service_build_id", type = Long::class),
            ColumnResult(name = "org_id", type = String::class),
            ColumnResult(name = "repo_id", type = String::class),
            ColumnResult(name = "repo_name", type = String::class),
            ColumnResult(name = "repo_url", type = String::class),
            ColumnResult(name = "branch", type = String::class),
            ColumnResult(name = "ralraro_config_path", type = String::class),
            ColumnResult(name = "coverage_summary", type = String::class),
            ColumnResult(name = "build_ts", type = LocalDateTime::class)
        ]
    )]
)
/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A missing
 * timestamp therefore defaults to LocalDateTime.MIN rather than null.
 */
data class ServiceBuildSummaryRow(
    @Id val id: Long = 0L,
    val serviceBuildId: Long = 0L,
    val orgId: String = "",
    val repoId: String = "",
    val repoName: String = "",
    val repoUrl: String = "",
    val branch: String = "",
    val ralraroConfigPath: String = "",
    val coverageSummary: String = "",
    val buildTs: LocalDateTime = LocalDateTime.MIN
)
