/*
 * One week of API test coverage statistics.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

class WeeklyTestCoverageStat
