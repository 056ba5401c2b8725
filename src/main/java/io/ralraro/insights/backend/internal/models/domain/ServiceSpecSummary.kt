/*
 * Pairs a spec's mode with its covered and central-repository operation counts.
 */
package io.ralraro.insights.backend.internal.models.domain

import io.ralraro.insights.backend.internal.models.enums.SpecMode

data class ServiceSpecSummary(
    val specId: String,
    val mode: SpecMode,
    val coveredOpsCount: Int,
    val centralRepoOpsCount: Int
)
