/*
 * Carries the result of a bulk role change: how many users were requested, updated, unchanged and
 * skipped, plus the skipped users themselves.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

import com.fasterxml.jackson.annotation.JsonProperty

data class BulkUpdateUserRolesResponse(
    @JsonProperty("requested")
    val requested: Int,

    @JsonProperty("updated")
    val updated: Int,

    @JsonProperty("unchanged")
    val unchanged: Int,

    @JsonProperty("skipped")
    val skipped: Int,

    @JsonProperty("skippedUsers")
    val skippedUsers: List<SkippedUserRoleUpdate>,
)
