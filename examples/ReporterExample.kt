/*
 * Example use of the reporter library: scans a folder for API specifications and prints the central
 * repo report, then builds the build report of a workspace folder and posts it to a URL.
 * Arguments: <spec folder> <workspace folder> <report url> <repository> <branch> <commit> [--dry-run]
 */
package examples

import com.fasterxml.jackson.databind.ObjectMapper
import io.ralraro.reporter.generated.dto.build.BuildMetaData
import io.ralraro.reporter.internal.CentralRepoScanner
import io.ralraro.reporter.internal.CtrfReportService
import io.ralraro.reporter.internal.config.WorkspaceConfig
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReportPublisher
import java.net.URI
import java.util.UUID

fun main(args: Array<String>) {
    val (specFolder, workspace, reportUrl, repository, branch, commit) = args
    val report = CentralRepoScanner().collectReport(specFolder)
    println(ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(report))

    System.setProperty(WorkspaceConfig.WORKSPACE_PROPERTY, workspace)
    CtrfReportService.postBuildReport(
        reportUrl = URI(reportUrl).toURL(),
        buildMetaData = BuildMetaData().withRepository(repository).withBranch(branch).withCommit(commit),
        reportBuildId = UUID.randomUUID(),
        isDryRun = "--dry-run" in args,
        configFile = null,
        ctrfReportPublisher = CtrfBuildReportPublisher("reporter-example", "1.0"),
    )
}

private operator fun <T> Array<T>.component6() = this[5]
