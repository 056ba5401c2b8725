/*
 * Checks the backend model against MariaDB: memberships, invite tokens, spec modes, audit targets
 * and details, and the CTRF build response.
 */
package io.ralraro.insights.backend

import io.ralraro.insights.backend.internal.models.domain.Build
import io.ralraro.insights.backend.internal.models.domain.BuildType
import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.OrgMembership
import io.ralraro.insights.backend.internal.models.domain.Organization
import io.ralraro.insights.backend.internal.models.domain.OrganizationInviteToken
import io.ralraro.insights.backend.internal.models.domain.Role
import io.ralraro.insights.backend.internal.models.domain.Service
import io.ralraro.insights.backend.internal.models.domain.ServiceBuild
import io.ralraro.insights.backend.internal.models.domain.ServiceSpecification
import io.ralraro.insights.backend.internal.models.domain.User
import io.ralraro.insights.backend.internal.models.domain.audit.AuditTarget
import io.ralraro.insights.backend.internal.models.domain.audit.AuditTargetType
import io.ralraro.insights.backend.internal.models.domain.audit.BuildSubmittedAuditDetails
import io.ralraro.insights.backend.internal.models.dtos.response.CtrfBuildData
import io.ralraro.insights.backend.internal.models.enums.SpecMode
import io.ralraro.insights.backend.obfuscated.ObjectMapperHolder
import jakarta.persistence.EntityManager
import org.joda.time.DateTime
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.transaction.annotation.Transactional
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

@SpringBootTest
@Transactional
class ModelTest @Autowired constructor(private val em: EntityManager) {

    private fun <T : Any> persist(entity: T): T = entity.also { em.persist(it) }

    private fun reset() {
        em.flush()
        em.clear()
    }

    @Test
    fun `memberships load after reload, give the role and detach by id`() {
        val user = persist(User(email = "m@example.com", password = "x"))
        val org = persist(Organization(id = "org-model-m", name = "Org M"))
        val membership = persist(OrgMembership(user = user, organization = org, role = Role.USER))
        reset()

        val loaded = em.find(User::class.java, user.id)
        assertEquals(Role.USER, loaded.roleForOrg(org.id))
        loaded.detachMembership(OrgMembership(id = membership.id, user = user, organization = org, role = Role.USER))
        assertFalse(loaded.hasMembership(org.id))
    }

    @Test
    fun `invite token DTO carries the inviter's email and the organization's name`() {
        val inviter = persist(User(email = "inviter@example.com", password = "x"))
        val invitee = persist(User(email = "invitee@example.com", password = "x"))
        val org = persist(Organization(id = "org-model-i", name = "Org I"))
        val token = persist(OrganizationInviteToken(user = invitee, organization = org, invitedBy = inviter))
        reset()

        val dto = em.find(OrganizationInviteToken::class.java, token.token).toDTO()
        assertEquals("inviter@example.com", dto.emailAddress)
        assertEquals("Org I", dto.organizationName)
        assertEquals(Role.USER, dto.targetRole)
    }

    @Test
    fun `a providing spec is tested and a consuming spec is stubbed`() {
        val service = persist(Service())
        val provided = persist(ServiceSpecification(specId = "p", mode = SpecMode.PROVIDE, service = service))
        val consumed = persist(ServiceSpecification(specId = "c", mode = SpecMode.CONSUME, service = service))
        reset()

        val reloadedProvided = em.find(ServiceSpecification::class.java, provided.id)
        val reloadedConsumed = em.find(ServiceSpecification::class.java, consumed.id)
        assertTrue(reloadedProvided.isTested() && !reloadedProvided.isStubbed())
        assertTrue(reloadedConsumed.isStubbed() && !reloadedConsumed.isTested())
    }

    @Test
    fun `audit targets and build details`() {
        val user = User(email = "t@example.com", password = "x")
        val org = Organization(id = "org-model-t", name = "Org T")
        val license = License(7, "Org T", "label", org, user, DateTime.now(), DateTime.now())
        assertEquals(AuditTarget(AuditTargetType.LICENSE, "7"), AuditTarget.license(license))
        assertEquals(AuditTarget(AuditTargetType.BUILD, "42"), AuditTarget.build(Build(42)))

        val details = BuildSubmittedAuditDetails(repo = "repo", reportType = BuildType.SERVICE)
        assertEquals(mapOf("repo" to "repo", "reportType" to "SERVICE"), details.toMap())
    }

    @Test
    fun `coverage report parses stored JSON and strips repository credentials`() {
        val report = """{"results":{"summary":{"extra":{"executionDetails":[
            {"repository":"https://user:secret@git.example.com/org/repo.git"},{"repository":"git@h:o/r.git"}]}}}}"""
        val build = persist(
            ServiceBuild(
                apiCoverageReportData = report,
                ralraroConfigJson = """{"version":2}""",
                metadataJson = """{"branch":"main"}""",
                sourceIP = "10.0.0.1",
            )
        )
        reset()

        val data = CtrfBuildData.buildCoverageReport(
            em.find(ServiceBuild::class.java, build.id), ObjectMapperHolder.instance.objectMapper(), "Org C"
        )
        assertEquals(mapOf("version" to 2), data.ralraroConfig)
        assertEquals(mapOf("branch" to "main"), data.metadata)
        val repositories = ObjectMapperHolder.instance.objectMapper().readTree(data.reportJson)
            .at("/results/summary/extra/executionDetails").map { it["repository"].asText() }
        assertEquals(listOf("https://git.example.com/org/repo.git", "git@h:o/r.git"), repositories)
    }
}
