/*
 * Reads CTRF and central contract reports as JSON, and the Ralraro config file as JSON when it
 * ends in .json and as YAML otherwise.
 */
package io.ralraro.reporter.internal.input

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import java.io.File

object ReportInputFactory {
    private val jsonMapper = ObjectMapper()
    private val yamlMapper = YAMLMapper()

    fun create(
        testPaths: List<String> = emptyList(),
        stubPaths: List<String> = emptyList(),
        config: String? = null,
        centralContractPaths: List<String> = emptyList(),
    ) = ReportInput(
        testReports = testPaths.map { jsonMapper.readTree(File(it)) },
        stubReports = stubPaths.map { jsonMapper.readTree(File(it)) },
        config = config?.let { File(it) }?.let { if (it.extension == "json") jsonMapper.readTree(it) else yamlMapper.readTree(it) },
        centralContractReports = centralContractPaths.map { jsonMapper.readTree(File(it)) },
    )
}
