/*
 * Reads GraphQL schema files with graphql-java. Each field of the Query, Mutation and Subscription
 * types is reported as "query name", "mutation name" or "subscription name".
 */
package io.ralraro.reporter.internal.spec.parser

import graphql.language.ObjectTypeDefinition
import graphql.schema.idl.SchemaParser
import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.model.SpecType
import java.io.File

class GraphqlParser : SpecParser {
    override val specType = SpecType.GRAPHQL

    override fun matches(file: File): Boolean =
        file.extension.lowercase() in listOf("graphql", "graphqls", "gql")

    override fun parse(file: File, rootPath: String): CentralRepoSpecEntry? {
        val registry = SchemaParser().parse(file)
        val operations = listOf("Query", "Mutation", "Subscription").flatMap { typeName ->
            val type = registry.getType(typeName, ObjectTypeDefinition::class.java).orElse(null)
            type?.fieldDefinitions.orEmpty().map { "${typeName.lowercase()} ${it.name}" }
        }
        return entry(file, rootPath, operations)
    }
}
