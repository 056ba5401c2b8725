/*
 * Maps each row of a native SQL result into one flat Kotlin value that carries repository, branch,
 * specification, operation and count columns side by side. The result-set mapping named
 * ServiceRowMapping builds each ServiceRow by calling its constructor with the listed columns in
 * order. A query that uses this mapping must return every listed column under its exact name. The
 * protocol-specific columns for HTTP, async, GraphQL and gRPC all sit on the same row.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.ColumnResult
import jakarta.persistence.ConstructorResult
import jakarta.persistence.Entity
import jakarta.persistence.Id
import jakarta.persistence.SqlResultSetMapping

/**
 * ConstructorResult passes the columns positionally, so the order and types of the ColumnResult
 * entries must match the constructor parameters one for one (34 each). For example, the "id"
 * column lands in serviceId and "week_index" in weekIndex. Renaming a column in the query, or
 * reordering either list, breaks the mapping or shifts values into the wrong fields.
 */
@Entity
@SqlResultSetMapping(
    name = "ServiceRowMapping",
    classes = [ConstructorResult(
        targetClass = ServiceRow::class,
        columns = [
            ColumnResult(name = "id", type = Long::class),
            ColumnResult(name = "week_index", type = Int::class),
            ColumnResult(name = "org_id", type = String::class),
            ColumnResult(name = "repo_id", type = String::class),
            ColumnResult(name = "repo_name", type = String::class),
            ColumnResult(name = "repo_url", type = String::class),
            ColumnResult(name = "branch", type = String::class),
            ColumnResult(name = "ralraro_config_path", type = String::class),
            ColumnResult(name = "service_specification_id", type = Long::class),
            ColumnResult(name = "spec_id", type = String::class),
            ColumnResult(name = "spec_repo_url", type = String::class),
            ColumnResult(name = "spec_branch", type = String::class),
            ColumnResult(name = "spec_path", type = String::class),
            ColumnResult(name = "spec_type", type = String::class),
            ColumnResult(name = "protocol", type = String::class),
            ColumnResult(name = "mode", type = String::class),
            ColumnResult(name = "operation_id", type = Long::class),
            ColumnResult(name = "operation_key", type = String::class),
            ColumnResult(name = "operation_type", type = String::class),
            ColumnResult(name = "path", type = String::class),
            ColumnResult(name = "method", type = String::class),
            ColumnResult(name = "request_content_type", type = String::class),
            ColumnResult(name = "response_code", type = Int::class),
            ColumnResult(name = "response_content_type", type = String::class),
            ColumnResult(name = "async_operation", type = String::class),
            ColumnResult(name = "async_channel", type = String::class),
            ColumnResult(name = "async_action", type = String::class),
            ColumnResult(name = "graphql_operation_type", type = String::class),
            ColumnResult(name = "graphql_operation_name", type = String::class),
            ColumnResult(name = "grpc_package_name", type = String::class),
            ColumnResult(name = "grpc_service", type = String::class),
            ColumnResult(name = "grpc_rpc", type = String::class),
            ColumnResult(name = "count", type = Int::class),
            ColumnResult(name = "coverage_status", type = String::class)
        ]
    )]
)
/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which JPA
 * needs for an entity. Only the nullable parameters can receive a SQL NULL. The query must supply
 * a value for the others, such as weekIndex, whose default of -1 applies only when the no-argument
 * constructor is used.
 */
data class ServiceRow(
    @Id
    val serviceId: Long = 0,
    val weekIndex: Int = -1,
    val orgId: String = "",
    val repoId: String = "",
    val repoName: String = "",
    val repoUrl: String = "",
    val branch: String = "",
    val ralraroConfigPath: String = "",
    val serviceSpecificationId: Long = 0,
    val specId: String = "",
    val specRepoUrl: String? = "",
    val specBranch: String? = "",
    val specPath: String = "",
    val specType: String = "",
    val protocol: String = "",
    val mode: String = "",
    val operationId: Long = 0,
    val operationKey: String = "",
    val operationType: String = "",
    val path: String = "",
    val method: String = "",
    val requestContentType: String? = null,
    val responseCode: Int = 0,
    val responseContentType: String? = null,
    val asyncOperation: String? = "",
    val asyncChannel: String? = "",
    val asyncAction: String? = "",
    val graphQLOperationType: String? = null,
    val graphQLOperationName: String? = null,
    val grpcPackageName: String? = null,
    val grpcService: String? = null,
    val grpcRpc: String? = null,
    val count: Int = 0,
    val coverageStatus: String? = null
)
