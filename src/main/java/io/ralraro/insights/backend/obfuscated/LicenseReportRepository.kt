/*
 * Stores licenses and answers the per-organization license reports: the count, the weekly counts
 * of licenses started up to a time, and the licenses still active or already ended at a time.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.Organization
import io.ralraro.insights.backend.internal.models.domain.WeeklyLicenseCountView
import org.joda.time.DateTime
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Query

interface LicenseReportRepository : JpaRepository<License, Long> {
    fun countByOrganization(organization: Organization): Long

    /**
     * Weeks are MariaDB's YEARWEEK in mode 3 (ISO weeks), as 202401, oldest first.
     */
    @Query(
        "select function('yearweek', l.startDate, 3) as week, count(l) as count from License l " +
            "where l.organization = :organization and l.startDate <= :time " +
            "group by function('yearweek', l.startDate, 3) order by week"
    )
    fun weeklyLicenseCounts(organization: Organization, time: DateTime): List<WeeklyLicenseCountView>

    @Query("select l from License l where l.organization = :organization and l.endDate > :time")
    fun findActiveLicenses(organization: Organization, time: DateTime): List<License>

    @Query("select l from License l where l.organization = :organization and l.endDate <= :time")
    fun findInactiveLicenses(organization: Organization, time: DateTime): List<License>
}
