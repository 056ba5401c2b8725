/*
 * Reads AsyncAPI documents with Jackson's YAML mapper, which also reads JSON. A YAML or JSON file
 * is a candidate when it has a top-level asyncapi key. Operations come from the version 3
 * operations map ("action name") or from the version 2 channels ("publish channel").
 */
package io.ralraro.reporter.internal.spec.parser

import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.model.SpecType
import java.io.File

class AsyncApiParser : SpecParser {
    override val specType = SpecType.ASYNCAPI

    override fun matches(file: File): Boolean =
        file.extension.lowercase() in listOf("yaml", "yml", "json") &&
            TOP_LEVEL_KEY.containsMatchIn(file.readText())

    override fun parse(file: File, rootPath: String): CentralRepoSpecEntry? {
        val document = YAMLMapper().readTree(file)
        val missing = listOf("asyncapi", "info", "channels").filter { document?.get(it) == null }
        require(missing.isEmpty()) { "missing ${missing.joinToString()}" }

        val operations = document.get("operations")?.properties()?.map { (name, operation) ->
            "${operation.path("action").asText()} $name"
        } ?: document.get("channels").properties().flatMap { (channel, item) ->
            listOf("publish", "subscribe").filter { item.has(it) }.map { "$it $channel" }
        }
        return entry(file, rootPath, operations)
    }

    private companion object {
        val TOP_LEVEL_KEY = Regex("""^("?)asyncapi\1\s*:|^\{\s*"asyncapi"\s*:""", RegexOption.MULTILINE)
    }
}
