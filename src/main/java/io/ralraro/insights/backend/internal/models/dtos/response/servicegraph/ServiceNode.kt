/*
 * Holds one service graph node for a response: identifiers, a config path, and operations grouped
 * by protocol.
 */
package io.ralraro.insights.backend.internal.models.dtos.response.servicegraph

/**
 * isMissingProvider defaults to false and each operations map defaults to empty, so callers can
 * leave them out.
 */
data class ServiceNode(
    val name: String,
    val serviceId: String,
    val repoId: String,
    val ralraroConfigPath: String,
    val isMissingProvider: Boolean = false,
    val openApiOperations: Map<String, OpenApiOperations> = emptyMap(),
    val asyncApiOperations: Map<String, AsyncApiOperations> = emptyMap(),
    val graphQLOperations: Map<String, GraphQLOperations> = emptyMap(),
    val grpcOperations: Map<String, GrpcOperations> = emptyMap()
)
