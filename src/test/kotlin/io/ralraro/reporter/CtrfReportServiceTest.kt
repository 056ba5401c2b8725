/*
 * Builds and posts CTRF build reports from a workspace folder: the post a server receives, the
 * summary's counts, an empty workspace, a dry run, a refused post and the repository URL clean-up.
 */
package io.ralraro.reporter

import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpServer
import io.ralraro.captureOut
import io.ralraro.reporter.generated.dto.build.BuildMetaData
import io.ralraro.reporter.internal.CtrfReportService
import io.ralraro.reporter.internal.config.WorkspaceConfig
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReportPublisher
import io.ralraro.reporter.internal.exception.ReportBuildException
import io.ralraro.reporter.utils.cleanUpGitRepoUrl
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class CtrfReportServiceTest {
    private val metaData = BuildMetaData().withRepository("org/repo").withBranch("main").withCommit("abc123")
    private val publisher = CtrfBuildReportPublisher("reporter-test", "1.0")
    private val buildId = UUID.randomUUID()
    private val received = mutableListOf<Pair<String?, String>>()
    private var status = 200
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/api/reports") { exchange ->
            val body = exchange.requestBody.readBytes()
            received += exchange.requestHeaders.getFirst("X-Build-Id") to String(body)
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    private val reportUrl = URI("http://localhost:${server.address.port}/api/reports").toURL()

    @AfterEach
    fun stop() {
        server.stop(0)
        System.clearProperty(WorkspaceConfig.WORKSPACE_PROPERTY)
    }

    private fun workspace(dir: File, vararg reports: Pair<String, String>): File {
        reports.forEach { (path, json) -> File(dir, path).apply { parentFile.mkdirs() }.writeText(json) }
        System.setProperty(WorkspaceConfig.WORKSPACE_PROPERTY, dir.path)
        return dir
    }

    private fun post(isDryRun: Boolean = false, configFile: String? = null) = captureOut {
        CtrfReportService.postBuildReport(reportUrl, metaData, buildId, isDryRun, configFile = configFile, ctrfReportPublisher = publisher)
    }

    @Test
    fun `the build report of a workspace is posted with its reports, config and metadata`(@TempDir dir: File) {
        val config = File(dir, "ralraro.yaml").apply { writeText("version: 2\n") }
        workspace(
            dir,
            "test/ctrf/ctrf-report.json" to """{"results": {"tool": {"name": "http-test"}}}""",
            "grpc/stub/ctrf/ctrf-report.json" to """{"results": {"tool": {"name": "grpc-stub"}}}""",
            "central_contract_repo_report.json" to """{"specifications": []}""",
        )
        val out = post(configFile = config.path)

        assertContains(out, "- Test coverage reports:\n  - ${dir.canonicalPath}/test/ctrf/ctrf-report.json [FOUND]\n")
        assertContains(out, "Found 1 test coverage report, 1 mock usage report, and 1 central contract report.")
        val (id, body) = received.single()
        assertEquals(buildId.toString(), id)
        val report = ObjectMapper().readTree(body)
        assertEquals("abc123", report.at("/buildMetaData/commit").asText())
        assertEquals("http-test", report.at("/http/testReports/0/results/tool/name").asText())
        assertEquals(2, report.at("/http/config/version").asInt())
        assertEquals("grpc-stub", report.at("/grpc/stubReports/0/results/tool/name").asText())
        assertTrue(report.at("/centralContractReport/centralContractReports/0/specifications").isArray)
        assertEquals("reporter-test", report.at("/publisher/name").asText())
    }

    @Test
    fun `the summary counts each group's reports in the plural but for one`(@TempDir dir: File) {
        val ctrf = """{"results": {}}"""
        workspace(dir, "async/test/ctrf/ctrf-report.json" to ctrf, "kafka/test/ctrf/ctrf-report.json" to ctrf, "graphql/stub/ctrf/ctrf-report.json" to ctrf)

        assertContains(post(isDryRun = true), "Found 2 test coverage reports, 1 mock usage report, and 0 central contract reports.")
    }

    @Test
    fun `an empty workspace fails after the summary`(@TempDir dir: File) {
        workspace(dir)
        val out = captureOut {
            assertFailsWith<ReportBuildException> { CtrfReportService.buildReport(metaData, null, publisher) }
        }
        assertContains(out, "Found 0 test coverage reports, 0 mock usage reports, and 0 central contract reports.")
    }

    @Test
    fun `a dry run posts nothing and a refused post fails`(@TempDir dir: File) {
        workspace(dir, "central_contract_repo_report.json" to "{}")

        assertContains(post(isDryRun = true), "Dry run: build report $buildId is not posted to $reportUrl")
        assertEquals(0, received.size)

        status = 403
        val refused = assertFailsWith<ReportBuildException> {
            CtrfReportService.postBuildReport(reportUrl, metaData, buildId, configFile = null, ctrfReportPublisher = publisher)
        }
        assertContains(refused.message!!, "failed with status 403")
    }

    @Test
    fun `repository urls lose their credentials and nothing else`() {
        assertEquals("https://github.com/org/repo.git", cleanUpGitRepoUrl("https://user:token@github.com/org/repo.git"))
        assertEquals("https://github.com/org/repo.git", cleanUpGitRepoUrl("https://github.com/org/repo.git"))
        assertEquals("git@github.com:org/repo.git", cleanUpGitRepoUrl("git@github.com:org/repo.git"))
    }
}
