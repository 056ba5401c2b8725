/*
 * Reads OpenAPI (and Swagger 2) documents with swagger-parser. A YAML or JSON file is a candidate
 * when it has a top-level openapi or swagger key; each operation is reported as "METHOD /path".
 */
package io.ralraro.reporter.internal.spec.parser

import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.model.SpecType
import io.swagger.parser.OpenAPIParser
import io.swagger.v3.parser.core.models.ParseOptions
import java.io.File

class OpenApiParser : SpecParser {
    override val specType = SpecType.OPENAPI

    override fun matches(file: File): Boolean =
        file.extension.lowercase() in listOf("yaml", "yml", "json") &&
            TOP_LEVEL_KEY.containsMatchIn(file.readText())

    override fun parse(file: File, rootPath: String): CentralRepoSpecEntry? {
        val result = OpenAPIParser().readContents(file.readText(), null, ParseOptions())
        val openApi = result.openAPI
        if (openApi == null || !result.messages.isNullOrEmpty()) {
            throw IllegalArgumentException(result.messages?.joinToString("; ") ?: "not an OpenAPI document")
        }
        val operations = openApi.paths.orEmpty().flatMap { (path, item) ->
            item.readOperationsMap().keys.map { method -> "$method $path" }
        }
        return entry(file, rootPath, operations)
    }

    private companion object {
        val TOP_LEVEL_KEY = Regex("""^("?)(openapi|swagger)\1\s*:|^\{\s*"(openapi|swagger)"\s*:""", RegexOption.MULTILINE)
    }
}
