/*
 * One week of consumer and provider spec and operation statistics.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.stats

class WeeklyConsumerAndProviderStat
