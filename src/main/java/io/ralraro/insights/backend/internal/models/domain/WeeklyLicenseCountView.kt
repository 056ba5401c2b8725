/*
 * One row of the weekly license report: an ISO year and week (YEARWEEK mode 3, as 202401) and how
 * many licenses started in it.
 */
package io.ralraro.insights.backend.internal.models.domain

interface WeeklyLicenseCountView {
    val week: Int
    val count: Long
}
