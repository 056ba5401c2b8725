/*
 * Approves license codes for a user in an organization and later turns an approved code into an
 * issued license, writing an audit event for each of these two steps. approveLicenseCode rejects a
 * repeated code, checks the organization's license, saves a new LicenseCode and audits it.
 * issueLicenseFromCode looks up the code, repeats the license check, asks LicenseIssuer for a
 * license with the given label, saves the code marked as used and audits the issue. The time
 * parameters default to now, so callers can pin the clock.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.LicenseCode
import io.ralraro.insights.backend.internal.models.domain.User
import io.ralraro.insights.backend.internal.models.domain.audit.AuditActor
import io.ralraro.insights.backend.internal.models.domain.audit.AuditEventSeverity
import io.ralraro.insights.backend.internal.models.domain.audit.AuditEventType
import io.ralraro.insights.backend.internal.models.domain.audit.AuditTarget
import io.ralraro.insights.backend.internal.models.domain.audit.AuditWriteRequest
import io.ralraro.insights.backend.internal.models.domain.audit.LicenseCodeApprovedAuditDetails
import io.ralraro.insights.backend.internal.models.domain.audit.LicenseIssuedFromCodeAuditDetails

import org.joda.time.DateTime
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service
import org.springframework.transaction.annotation.Transactional

@Service
@Qualifier("ralraro.LicenseCodeService")
class LicenseCodeService (
    private val licenseCodeRepository: LicenseCodeRepository,
    private val licenseIssuer: LicenseIssuer,
    private val organizationRepository: OrganizationRepository,
    private val auditLogService: AuditLogService,
) {

    /**
     * Returning normally means the organization has a license config that has not expired at the
     * given time. A missing config and an expired one both throw LicenseNotActiveException, each
     * with its own message.
     */
    private fun assertLicenseActive(code: LicenseCode, time: DateTime = DateTime.now()) {
        val orgLicenseConfig = code.organization.orgLicenseConfig
        if (orgLicenseConfig == null) {
            throw LicenseNotActiveException("This organization does not have a ralraro license!")
        }

        if (orgLicenseConfig.expired(time)) {
            throw LicenseNotActiveException("This organization does not have an active ralraro license!")
        }
    }

    /**
     * Returns null only when no code matches. An inactive organization license throws instead. The
     * license is issued before markAsUsed because the used code refers to it, and the copy
     * returned by markAsUsed is the one that gets saved.
     */
    @Transactional
    fun issueLicenseFromCode(code: String, label: String, time: DateTime = DateTime.now()): License? {
        val licenseCode = licenseCodeRepository.findByCode(code) ?: return null

        assertLicenseActive(licenseCode, time)

        val user = licenseCode.user
        val license = licenseIssuer.issue(user, licenseCode, label, time)
        val usedCode = licenseCode.markAsUsed(license, time)
        licenseCodeRepository.save(usedCode)

        // The audit record is written after the save, inside the same transaction. The expiry date
        // has its milliseconds zeroed before formatting, so an end time of 45.678 seconds is
        // recorded as 45.000.
        auditLogService.record(
            AuditWriteRequest(
                organization = licenseCode.organization,
                eventType = AuditEventType.LICENSE_ISSUED_FROM_CODE,
                severity = AuditEventSeverity.from(AuditEventType.LICENSE_ISSUED_FROM_CODE),
                summary = "License issued to ${user.email} from approved code",
                actor = AuditActor.user(user),
                target = AuditTarget.organization(licenseCode.organization),
                details = LicenseIssuedFromCodeAuditDetails(
                    code = licenseCode.code,
                    generatedLicenseId = license.id.toString(),
                    licensee = license.licensee,
                    licensedTo = license.generatedBy.email,
                    licenseExpiryDate = license.endDate.withMillisOfSecond(0).toString(),
                    labels = licenseCode.labels,
                ),
            ),
        )

        return license
    }

    /**
     * Matches on the code string alone; it ignores user, organization and whether the code was
     * already used.
     */
    fun codeExists(code: String): Boolean = this.licenseCodeRepository.findByCode(code) != null

    fun findCodesByUser(user: User): List<LicenseCode> = licenseCodeRepository.findByUser(user)

    @Transactional
    fun approveLicenseCode(
        user: User,
        organizationId: String,
        code: String,
        labels: List<String> = emptyList(),
        time: DateTime = DateTime.now()
    ): LicenseCode? {
        // An unknown organization id fails here, before the duplicate and license checks.
        val organization = organizationRepository.findById(organizationId).orElseThrow { organizationNotFound() }

        // The duplicate check covers code, user and organization together, so the same code string
        // for a different user or organization passes. It runs before the license checks, so a
        // repeated code fails with CodeAlreadyUsedException even when the license is inactive.
        if (licenseCodeRepository.findByCodeUserOrganization(code, user, organization) != null) {
            throw CodeAlreadyUsedException("Code has already been used!")
        }

        // Same two checks as assertLicenseActive, done inline on the organization because no
        // LicenseCode exists yet.
        val orgLicenseConfig = organization.orgLicenseConfig
        if (orgLicenseConfig == null) {
            throw LicenseNotActiveException("This organization does not have a ralraro license!")
        }

        if (orgLicenseConfig.expired(time)) {
            throw LicenseNotActiveException("This organization does not have an active ralraro license!")
        }

        val licenseCode = LicenseCode(
            code = code,
            user = user,
            organization = organization,
            approvalDate = time,
            labels = labels
        )

        // The audit details read the code and labels from the entity returned by save.
        val savedCode = licenseCodeRepository.save(licenseCode)
        auditLogService.record(
            AuditWriteRequest(
                organization = organization,
                eventType = AuditEventType.LICENSE_CODE_APPROVED,
                severity = AuditEventSeverity.from(AuditEventType.LICENSE_CODE_APPROVED),
                summary = "License code approved by ${user.email}",
                actor = AuditActor.user(user),
                target = AuditTarget.organization(organization),
                details = LicenseCodeApprovedAuditDetails(
                    code = savedCode.code,
                    labels = savedCode.labels,
                ),
            ),
        )
        return savedCode
    }

    @Transactional
    fun expireOldCodes(time: DateTime) {
        // Hands the caller's time straight to the repository; unlike the other methods there is no
        // default to now.
        licenseCodeRepository.expire(time)
    }

    private fun organizationNotFound() = OrganizationNotFoundException("Organization not found")
}
