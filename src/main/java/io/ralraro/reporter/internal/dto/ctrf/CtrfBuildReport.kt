/*
 * The build report that is posted: build metadata, the central contract report, the test and stub
 * reports of each protocol, and who published it.
 */
package io.ralraro.reporter.internal.dto.ctrf

import io.ralraro.reporter.generated.dto.build.BuildMetaData
import io.ralraro.reporter.internal.input.ReportInput

data class CtrfBuildReport(
    val buildMetaData: BuildMetaData,
    val centralContractReport: ReportInput,
    val http: ReportInput,
    val async: ReportInput,
    val graphql: ReportInput,
    val grpc: ReportInput,
    val publisher: CtrfBuildReportPublisher,
)

data class CtrfBuildReportPublisher(val name: String, val version: String)
