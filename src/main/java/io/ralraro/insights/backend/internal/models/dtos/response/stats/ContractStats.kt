/*
 * Groups contract statistics for a response: weekly series for coverage, stub usage and
 * consumer/provider specs, plus totals.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

/**
 * Two operation counts are plain Ints; stub operations come as a breakdown object.
 */
data class ContractStats(
    val weeklyApiCoverage: List<WeeklyTestCoverageStat>,
    val weeklyStubUsage: List<WeeklyStubUsageStat>,
    val weeklyConsumerProducerSpecAndOps: List<WeeklyConsumerAndProviderStat>,
    val ralraroCentralRepoReportOperations: Int,
    val testedOperationsCount: Int,
    val stubOperationsCount: StubOperationsCountBreakDown
)
