/*
 * Builds a response object for one service build's stored report, which is either the API coverage
 * report or the stub usage report. Both public factories pass their chosen report string to one
 * shared builder. That builder parses the stored config and metadata JSON into maps and converts
 * the build's timestamps to Joda DateTime. It also rewrites repository URLs inside the report's
 * execution details before returning the result.
 */
package io.ralraro.insights.backend.internal.models.dtos.response

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import io.ralraro.insights.backend.internal.models.domain.ServiceBuild
import io.ralraro.reporter.utils.cleanUpGitRepoUrl
import org.joda.time.DateTime
import java.time.ZoneOffset

data class CtrfBuildData(
    val reportJson: String?,
    val ralraroConfig: Map<String, Any>?,
    val createdTs: DateTime,
    val updatedTs: DateTime,
    val metadata: Map<String, Any>?,
    val licensee: String?,
    val sourceIP: String?
) {
    companion object {
        fun buildCoverageReport(serviceBuild: ServiceBuild, objectMapper: ObjectMapper, licensee: String?): CtrfBuildData {
            return fromServiceBuild(serviceBuild.apiCoverageReportData, serviceBuild, objectMapper, licensee)
        }

        fun buildStubUsageReport(serviceBuild: ServiceBuild, objectMapper: ObjectMapper, licensee: String?): CtrfBuildData {
            return fromServiceBuild(serviceBuild.stubUsageReportData, serviceBuild, objectMapper, licensee)
        }

        private fun fromServiceBuild(
            reportJson: String?,
            serviceBuild: ServiceBuild,
            objectMapper: ObjectMapper,
            licensee: String?,
        ): CtrfBuildData {
            return CtrfBuildData(
                reportJson = sanitizeCtrfReportJson(reportJson, objectMapper),
                ralraroConfig = serviceBuild.ralraroConfigJson?.let {
                    objectMapper.readValue(it, object : TypeReference<Map<String, Any>>() {})
                },
                createdTs = DateTime(serviceBuild.createdTs.toInstant(ZoneOffset.UTC).toEpochMilli()),
                updatedTs = DateTime(serviceBuild.updatedTs.toInstant(ZoneOffset.UTC).toEpochMilli()),
                metadata = serviceBuild.metadataJson?.let {
                    objectMapper.readValue(it, object : TypeReference<Map<String, Any>>() {})
                },
                licensee = licensee,
                sourceIP = serviceBuild.sourceIP
            )
        }

        // Falls back to the original JSON if it cannot be parsed or rewritten.
        private fun sanitizeCtrfReportJson(reportJson: String?, objectMapper: ObjectMapper): String? {
            if (reportJson == null) {
                return null
            }

            // On success the tree is written back out, so spacing and field layout can differ from
            // the stored text even when no URL changed.
            return runCatching {
                val rootNode = objectMapper.readTree(reportJson)
                sanitizeExecutionDetailRepositoryUrls(rootNode)
                objectMapper.writeValueAsString(rootNode)
            }.getOrElse {
                reportJson
            }
        }

        private fun sanitizeExecutionDetailRepositoryUrls(rootNode: JsonNode) {
            // Reports without an array at results.summary.extra.executionDetails are returned
            // without changes.
            val executionDetails = findExecutionDetails(rootNode) ?: return
            executionDetails.forEach { detailNode ->
                val detailObject = detailNode as? ObjectNode ?: return@forEach
                val repositoryNode = detailObject["repository"] ?: return@forEach
                if (!repositoryNode.isTextual) {
                    return@forEach
                }

                // Replaces the field in place on the shared tree, which the caller then
                // serializes.
                detailObject.put("repository", cleanUpGitRepoUrl(repositoryNode.asText()))
            }
        }

        private fun findExecutionDetails(rootNode: JsonNode): ArrayNode? {
            // path never returns null: a missing step yields a missing node, so the cast below
            // gives null when any level is absent or the last node is not an array.
            val executionDetailsNode = rootNode
                .path("results")
                .path("summary")
                .path("extra")
                .path("executionDetails")

            return executionDetailsNode as? ArrayNode
        }
    }
}
