/*
 * The audit payload for a submitted build. It records the repository, repo id, branch and report
 * type under fixed JSON keys.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import io.ralraro.insights.backend.internal.models.domain.BuildType

/**
 * NON_NULL leaves null repo, repoId and branchName out of the JSON, so toMap omits those keys.
 * reportType is the only field that must always be given.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
data class BuildSubmittedAuditDetails(
    @JsonProperty("repo")
    val repo: String? = null,
    @JsonProperty("repoId")
    val repoId: String? = null,
    @JsonProperty("branchName")
    val branchName: String? = null,
    @JsonProperty("reportType")
    val reportType: BuildType
) : AuditEventDetails {
    override fun toString(): String {
        return "BuildSubmittedAuditDetails(" +
                "repo=$repo, " +
                "repoId=$repoId, " +
                "branchName=$branchName, " +
                "reportType=$reportType" +
                ")"
    }
}
