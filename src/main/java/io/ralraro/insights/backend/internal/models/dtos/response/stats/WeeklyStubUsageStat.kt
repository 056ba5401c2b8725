/*
 * One week of stub usage statistics.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

class WeeklyStubUsageStat
