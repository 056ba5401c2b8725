/*
 * Serves read-only license reports for one organization. Each method first resolves the
 * organization id, throwing OrganizationNotFoundException with the id in its message when it is
 * absent, then passes the entity to LicenseReportRepository. Weekly counts use a time supplied by
 * the caller, while the active and inactive lists read the current clock at call time.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.WeeklyLicenseCountView

import org.joda.time.DateTime
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

@Service
@Qualifier("ralraro.LicenseReportsService")
class LicenseReportsService(
    private val licenseReportRepository: LicenseReportRepository,
    private val organizationRepository: OrganizationRepository,
) {

    fun countLicenses(organizationId: String): Long =
        organizationRepository
            .findById(organizationId)
            .orElseThrow {
                notFoundForLicenseCount(organizationId)
            }
            .let { org ->
                licenseReportRepository.countByOrganization(org)
            }

    /**
     * The time is passed to the repository unchanged; nothing here defaults it to now.
     */
    fun getWeeklyLicenseCounts(organizationId: String, time: DateTime): List<WeeklyLicenseCountView> =
        organizationRepository
            .findById(organizationId)
            .orElseThrow { notFoundForWeeklyCounts(organizationId) }
            .let { organization ->
                licenseReportRepository.weeklyLicenseCounts(organization, time)
            }

    fun listActiveLicenses(organizationId: String): List<License> =
        organizationRepository
            .findById(organizationId)
            .orElseThrow {
                notFoundForActiveLicenses(organizationId)
            }
            .let { org ->
                val time = DateTime.now()
                // The current time is taken on each call, so results cannot be pinned to a fixed
                // instant the way getWeeklyLicenseCounts can.
                licenseReportRepository.findActiveLicenses(org, time)
            }

    fun listInactiveLicenses(organizationId: String): List<License> =
        organizationRepository
            .findById(organizationId)
            .orElseThrow {
                notFoundForInactiveLicenses(organizationId)
            }
            .let { org ->
                val time = DateTime.now()
                // Reads its own DateTime.now(), separate from listActiveLicenses, so an active
                // listing and an inactive listing taken one after the other use slightly different
                // instants.
                licenseReportRepository.findInactiveLicenses(org, time)
            }

    /**
     * All four factories build the same exception with the same message format; they differ only
     * in which method calls them.
     */
    private fun notFoundForLicenseCount(organizationId: String) = OrganizationNotFoundException("Organization not found: $organizationId")
    private fun notFoundForWeeklyCounts(organizationId: String) = OrganizationNotFoundException("Organization not found: $organizationId")
    private fun notFoundForActiveLicenses(organizationId: String) = OrganizationNotFoundException("Organization not found: $organizationId")
    private fun notFoundForInactiveLicenses(organizationId: String) = OrganizationNotFoundException("Organization not found: $organizationId")
}
