/*
 * Puts the build metadata, the central contract report, each protocol's reports and the publisher
 * into one CtrfBuildReport.
 */
package io.ralraro.reporter.internal

import io.ralraro.reporter.generated.dto.build.BuildMetaData
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReport
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReportPublisher
import io.ralraro.reporter.internal.input.ReportInput

object CtrfReportBuilder {
    fun build(
        buildMetaData: BuildMetaData,
        centralContractReport: ReportInput,
        http: ReportInput,
        async: ReportInput,
        graphql: ReportInput,
        grpc: ReportInput,
        publisher: CtrfBuildReportPublisher,
    ) = CtrfBuildReport(buildMetaData, centralContractReport, http, async, graphql, grpc, publisher)
}
