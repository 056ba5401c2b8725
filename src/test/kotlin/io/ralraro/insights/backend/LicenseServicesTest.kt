/*
 * Checks LicenseCodeService and LicenseReportsService against MariaDB: approving and issuing from
 * codes with their audit rows, the license checks, code expiry and the per-organization reports.
 */
package io.ralraro.insights.backend

import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.OrgLicenseConfig
import io.ralraro.insights.backend.internal.models.domain.Organization
import io.ralraro.insights.backend.internal.models.domain.User
import io.ralraro.insights.backend.obfuscated.CodeAlreadyUsedException
import io.ralraro.insights.backend.obfuscated.LicenseCodeRepository
import io.ralraro.insights.backend.obfuscated.LicenseCodeService
import io.ralraro.insights.backend.obfuscated.LicenseNotActiveException
import io.ralraro.insights.backend.obfuscated.LicenseReportsService
import io.ralraro.insights.backend.obfuscated.OrganizationNotFoundException
import jakarta.persistence.EntityManager
import org.joda.time.DateTime
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.jdbc.core.JdbcTemplate
import org.springframework.transaction.annotation.Transactional
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

@SpringBootTest
@Transactional
class LicenseServicesTest @Autowired constructor(
    private val em: EntityManager,
    private val codes: LicenseCodeService,
    private val reports: LicenseReportsService,
    private val codeRepository: LicenseCodeRepository,
    private val jdbc: JdbcTemplate,
) {
    private val now = DateTime(2025, 3, 10, 12, 0, 0, 0)
    private val endDate = DateTime(2026, 3, 10, 12, 0, 30, 250)
    private val user by lazy { User(email = "licensed@example.com", password = "x").also { em.persist(it) } }

    private fun org(id: String, config: OrgLicenseConfig? = OrgLicenseConfig(endDate)) =
        Organization(id = id, name = "Name of $id", orgLicenseConfig = config).also { em.persist(it) }

    private fun auditRows(orgId: String, eventType: String): Int =
        jdbc.queryForObject("SELECT COUNT(*) FROM audit_log WHERE org_id = ? AND event_type = ?", Int::class.java, orgId, eventType)!!

    @Test
    fun `approving a code saves it with its labels and audits it once`() {
        val org = org("org-approve")
        codes.approveLicenseCode(user, org.id, "CODE-A", listOf("ci", "team-a"), now)
        em.flush()
        em.clear()

        assertEquals(listOf("ci", "team-a"), codeRepository.findByCode("CODE-A")!!.labels)
        assertEquals(1, auditRows(org.id, "LICENSE_CODE_APPROVED"))
    }

    @Test
    fun `approval rejects a repeated code, an unknown organization and an inactive license`() {
        val org = org("org-reject")
        codes.approveLicenseCode(user, org.id, "CODE-R", time = now)
        assertFailsWith<CodeAlreadyUsedException> { codes.approveLicenseCode(user, org.id, "CODE-R", time = now) }
        assertFailsWith<OrganizationNotFoundException> { codes.approveLicenseCode(user, "org-missing", "CODE-X", time = now) }

        val unlicensed = org("org-unlicensed", config = null)
        val missing = assertFailsWith<LicenseNotActiveException> { codes.approveLicenseCode(user, unlicensed.id, "CODE-U", time = now) }
        assertEquals("This organization does not have a ralraro license!", missing.message)
        val expired = assertFailsWith<LicenseNotActiveException> { codes.approveLicenseCode(user, org.id, "CODE-E", time = endDate.plusMillis(1)) }
        assertEquals("This organization does not have an active ralraro license!", expired.message)
    }

    @Test
    fun `issuing from an approved code gives a license to the organization's end date and uses the code`() {
        val org = org("org-issue")
        codes.approveLicenseCode(user, org.id, "CODE-I", time = now)

        val license = codes.issueLicenseFromCode("CODE-I", "label", now.plusDays(1))!!
        em.flush()
        em.clear()

        assertEquals(endDate.millis, license.endDate.millis)
        assertEquals("Name of org-issue", license.licensee)
        assertEquals("label", license.label)
        val used = codeRepository.findByCode("CODE-I")!!
        assertEquals(license.id, used.license!!.id)
        assertEquals(now.plusDays(1).millis, used.usedAt!!.millis)
        assertEquals(1, auditRows(org.id, "LICENSE_ISSUED_FROM_CODE"))
        assertNull(codes.issueLicenseFromCode("CODE-NONE", "label", now))
    }

    @Test
    fun `codes are found by string and user until expired`() {
        val org = org("org-expire")
        codes.approveLicenseCode(user, org.id, "CODE-OLD", time = now)
        codes.approveLicenseCode(user, org.id, "CODE-NEW", time = now.plusDays(2))
        assertTrue(codes.codeExists("CODE-OLD"))
        assertEquals(setOf("CODE-OLD", "CODE-NEW"), codes.findCodesByUser(user).map { it.code }.toSet())

        codes.expireOldCodes(now.plusDays(1))
        assertFalse(codes.codeExists("CODE-OLD"))
        assertTrue(codes.codeExists("CODE-NEW"))
    }

    @Test
    fun `reports count, group by week and split active from inactive per organization`() {
        val orgA = org("org-report-a")
        val orgB = org("org-report-b")
        val future = DateTime.now().plusYears(1)
        val past = DateTime.now().minusDays(1)
        fun license(org: Organization, start: DateTime, end: DateTime) =
            License(licensee = org.name, label = "label", organization = org, generatedBy = user, startDate = start, endDate = end)
                .also { em.persist(it) }
        val active1 = license(orgA, DateTime(2024, 1, 1, 12, 0), future)
        val active2 = license(orgA, DateTime(2024, 1, 3, 12, 0), future)
        val inactive = license(orgA, DateTime(2024, 1, 10, 12, 0), past)
        val later = license(orgA, DateTime(2024, 2, 1, 12, 0), future)
        license(orgB, DateTime(2024, 1, 2, 12, 0), future)

        assertEquals(4, reports.countLicenses(orgA.id))
        assertEquals(1, reports.countLicenses(orgB.id))
        val weeks = reports.getWeeklyLicenseCounts(orgA.id, DateTime(2024, 1, 20, 0, 0))
        assertEquals(listOf(202401 to 2L, 202402 to 1L), weeks.map { it.week to it.count })
        assertEquals(setOf(active1.id, active2.id, later.id), reports.listActiveLicenses(orgA.id).map { it.id }.toSet())
        assertEquals(listOf(inactive.id), reports.listInactiveLicenses(orgA.id).map { it.id })
        assertEquals(1, reports.listActiveLicenses(orgB.id).size)
    }

    @Test
    fun `reports name an unknown organization id`() {
        val error = assertFailsWith<OrganizationNotFoundException> { reports.countLicenses("org-nowhere") }
        assertEquals("Organization not found: org-nowhere", error.message)
    }
}
