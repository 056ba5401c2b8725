/*
 * The report files read for one part of the build report, and the Ralraro config file if one was
 * given.
 */
package io.ralraro.reporter.internal.input

import com.fasterxml.jackson.databind.JsonNode

data class ReportInput(
    val testReports: List<JsonNode>,
    val stubReports: List<JsonNode>,
    val config: JsonNode?,
    val centralContractReports: List<JsonNode>,
)
