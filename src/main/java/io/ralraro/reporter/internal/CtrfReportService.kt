/*
 * Builds a CTRF build report from Ralraro report files kept at fixed paths under the workspace
 * root, and can post that report. buildReport works out every candidate path and wraps each in a
 * ReportSource. It groups the sources into three named ReportGroups, which are used only to print
 * the scan summary and to check that something exists. It then turns each protocol's test and stub
 * paths, plus the central contract paths, into inputs for CtrfReportBuilder. postBuildReport runs
 * that same build and hands the result to ReportPoster.
 */
package io.ralraro.reporter.internal

import io.ralraro.reporter.generated.dto.build.BuildMetaData
import io.ralraro.reporter.internal.publish.ReportPoster
import io.ralraro.reporter.internal.config.WorkspaceConfig
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReport
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReportPublisher
import io.ralraro.reporter.internal.exception.ReportBuildException
import io.ralraro.reporter.internal.input.ReportInputFactory
import io.ralraro.reporter.internal.logging.ConsoleLogger
import java.net.URL
import java.nio.file.Path
import java.util.UUID

object CtrfReportService {
    /**
     * Making the path absolute before normalizing collapses "." and ".." segments, so a workspace
     * of "a/./b" run from /work becomes "/work/a/b". Every report path and the summary heading are
     * built on this string.
     */
    private fun normalizePath(path: Path): String = path.toAbsolutePath().normalize().toString()

    /**
     * With showAll false only found files are printed, and a group with nothing to show prints no
     * heading at all; the closing count line is always printed.
     */
    private fun printReportSummary(
        reportRoot: String,
        reportGroups: List<ReportGroup>,
        showAll: Boolean,
    ) {
        ConsoleLogger.log("")
        ConsoleLogger.log("Scanning for Ralraro reports at $reportRoot...")

        reportGroups.forEach { group ->
            val visibleFiles = if (showAll) group.allFiles else group.foundFiles.toList()
            if (visibleFiles.isEmpty()) return@forEach

            ConsoleLogger.log("- ${group.name}:")
            visibleFiles.forEach { file ->
                val status = if (file in group.foundFiles) " [FOUND]" else ""
                ConsoleLogger.log("  - $file$status")
            }
        }

        // first throws if no group has this exact name, so these three strings must match the
        // names given to the ReportGroups in buildReport.
        val testGroup = reportGroups.first { it.name == "Test coverage reports" }
        val mockGroup = reportGroups.first { it.name == "Mock usage reports" }
        val centralGroup = reportGroups.first { it.name == "Central contract report" }
        ConsoleLogger.log("")
        ConsoleLogger.log(
            "Found ${pluralize(testGroup.count, "test coverage report")}, ${pluralize(mockGroup.count, "mock usage report")}, and ${pluralize(centralGroup.count, "central contract report")}."
        )
    }

    /**
     * Only appends "s": 0 gives "0 mock usage reports", 1 gives "1 mock usage report", 3 gives "3
     * mock usage reports".
     */
    private fun pluralize(count: Int, noun: String): String =
        if (count == 1) "1 $noun" else "$count ${noun}s"

    private fun validateReportsExist(reportGroups: List<ReportGroup>) {
        // Fails only when every group has a zero count, so a single report of any kind is enough
        // to continue.
        if (reportGroups.none { it.count > 0 }) {
            ConsoleLogger.log("")
            throw ReportBuildException(
                "Could not find a central contract report, a test coverage report, or a mock usage report to send."
            )
        }
    }

    /**
     * showFileDetails controls only whether missing candidate files appear in the printed summary.
     */
    fun buildReport(
        buildMetaData: BuildMetaData,
        configurationFile: String?,
        ctrfReportPublisher: CtrfBuildReportPublisher,
        showFileDetails: Boolean = false,
    ): CtrfBuildReport {
        val rootFolder = normalizePath(WorkspaceConfig.workspacePath())
        // Async and kafka folders are both candidates for the async test and stub sources, which
        // is why those two are built with fromFiles.
        val httpTestedReport = "$rootFolder/test/ctrf/ctrf-report.json"
        val httpMockedReport = "$rootFolder/stub/ctrf/ctrf-report.json"
        val asyncTestReport = listOf(
            "$rootFolder/async/test/ctrf/ctrf-report.json",
            "$rootFolder/kafka/test/ctrf/ctrf-report.json"
        )
        val asyncMockedReport = listOf(
            "$rootFolder/async/stub/ctrf/ctrf-report.json",
            "$rootFolder/kafka/stub/ctrf/ctrf-report.json"
        )
        val graphqlTestedReport = "$rootFolder/graphql/test/ctrf/ctrf-report.json"
        val graphqlMockedReport = "$rootFolder/graphql/stub/ctrf/ctrf-report.json"
        val grpcTestedReport = "$rootFolder/grpc/test/ctrf/ctrf-report.json"
        val grpcMockedReport = "$rootFolder/grpc/stub/ctrf/ctrf-report.json"
        val centralContractRepoReport = "$rootFolder/central_contract_repo_report.json"

        val httpTestSource = ReportSource.fromFile(httpTestedReport)
        val httpStubSource = ReportSource.fromFile(httpMockedReport)
        val asyncTestSource = ReportSource.fromFiles(asyncTestReport)
        val asyncStubSource = ReportSource.fromFiles(asyncMockedReport)
        val graphqlTestSource = ReportSource.fromFile(graphqlTestedReport)
        val graphqlStubSource = ReportSource.fromFile(graphqlMockedReport)
        val grpcTestSource = ReportSource.fromFile(grpcTestedReport)
        val grpcStubSource = ReportSource.fromFile(grpcMockedReport)
        val centralContractReportSource = ReportSource.fromFile(centralContractRepoReport)

        // Each group holds the sources of all four protocols, tests in one and stubs in the other.
        val testReportGroup = ReportGroup("Test coverage reports", listOf(httpTestSource, asyncTestSource, graphqlTestSource, grpcTestSource))
        val stubReportGroup = ReportGroup("Mock usage reports", listOf(httpStubSource, asyncStubSource, graphqlStubSource, grpcStubSource))
        val centralContractReportGroup = ReportGroup("Central contract report", listOf(centralContractReportSource))

        // An explicit configuration file wins; otherwise the three candidate names are passed as
        // "./" paths, not paths under rootFolder.
        val configFile = configurationFile ?: SpecFileFinder.find("./ralraro.yaml", "./ralraro.yml", "./ralraro.json")
        val reportGroups = listOf(testReportGroup, stubReportGroup, centralContractReportGroup)

        // The summary is printed before validation so the scan results are visible even when the
        // build then stops with ReportBuildException.
        printReportSummary(rootFolder, reportGroups, showFileDetails)
        validateReportsExist(reportGroups)

        // The central contract input takes only its own paths, while each protocol input below
        // pairs its test and stub paths with the same config file.
        val centralContractReport = ReportInputFactory.create(
            centralContractPaths = centralContractReportSource.resolvedPaths()
        )

        val httpTestAndStubReport = ReportInputFactory.create(
            testPaths = httpTestSource.resolvedPaths(),
            stubPaths = httpStubSource.resolvedPaths(),
            config = configFile
        )

        val asyncTestAndStubReport = ReportInputFactory.create(
            testPaths = asyncTestSource.resolvedPaths(),
            stubPaths = asyncStubSource.resolvedPaths(),
            config = configFile
        )

        val graphqlTestAndStubReport = ReportInputFactory.create(
            testPaths = graphqlTestSource.resolvedPaths(),
            stubPaths = graphqlStubSource.resolvedPaths(),
            config = configFile
        )

        val grpcTestAndStubReport = ReportInputFactory.create(
            testPaths = grpcTestSource.resolvedPaths(),
            stubPaths = grpcStubSource.resolvedPaths(),
            config = configFile
        )

        // Arguments are positional, so their order must match what CtrfReportBuilder.build
        // expects.
        return CtrfReportBuilder.build(
            buildMetaData,
            centralContractReport,
            httpTestAndStubReport,
            asyncTestAndStubReport,
            graphqlTestAndStubReport,
            grpcTestAndStubReport,
            ctrfReportPublisher
        )
    }

    /**
     * Builds with the default showFileDetails of false. Any path that reaches the end returns
     * true, and nothing here returns false.
     */
    fun postBuildReport(
        reportUrl: URL,
        buildMetaData: BuildMetaData,
        reportBuildId: UUID,
        isDryRun: Boolean = false,
        verbose: Boolean = false,
        configFile: String?,
        token: String? = null,
        ctrfReportPublisher: CtrfBuildReportPublisher,
    ): Boolean {
        val report = buildReport(buildMetaData, configFile, ctrfReportPublisher)
        // Token, dry-run and verbose settings reach only the poster; they do not affect how the
        // report is built.
        ReportPoster.post(reportUrl, report, reportBuildId, token, isDryRun, verbose)
        ConsoleLogger.log("Posted build report to $reportUrl")
        return true
    }
}
