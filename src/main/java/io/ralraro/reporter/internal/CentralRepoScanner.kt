/*
 * Collects every API specification under a directory into a CentralRepoReport. The file list comes
 * from the injected FileLister, which is git by default. If that listing does not succeed, it
 * falls back to walking the whole directory tree. Each file is classified by asking each
 * registered parser whether it matches, so one file can land under several spec types. Each file
 * is then parsed by the parser for its type, and files that fail to parse are dropped.
 */
package io.ralraro.reporter.internal

import io.ralraro.reporter.generated.dto.central_repo.CentralRepoReport
import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.internal.spec.parser.AsyncApiParser
import io.ralraro.reporter.internal.spec.parser.GraphqlParser
import io.ralraro.reporter.internal.spec.parser.OpenApiParser
import io.ralraro.reporter.internal.spec.parser.ProtobufParser
import io.ralraro.reporter.internal.spec.parser.SpecParser
import io.ralraro.reporter.model.SpecType
import java.io.File

/**
 * The lister can be replaced, for example with one that returns a fixed ListingResult in tests.
 */
class CentralRepoScanner(
    private val fileLister: FileLister = GitFileLister()
) {

    fun collectReport(path: String = ""): CentralRepoReport? {
        // With the default empty path, File("").canonicalPath is the process working directory.
        val canonicalPath = File(path).canonicalPath
        println("Searching for specification files at: $canonicalPath")

        // Each spec type is parsed on its own; a type with no files adds nothing to the list.
        val specs = findSpecFiles(canonicalPath)
            .flatMap { (type, files) ->
                parseSpecs(type, files, canonicalPath)
            }

        return CentralRepoReport().withSpecifications(specs)
    }

    private fun parseSpecs(specType: SpecType, files: List<File>, canonicalPath: String): List<CentralRepoSpecEntry> {
        // The return inside run leaves parseSpecs, so a type with no registered parser yields an
        // empty list after one warning.
        val parser = parsersByType[specType] ?: run {
            println("Warning: No parser found for spec type $specType. Skipping ${files.size} file(s).")
            return emptyList()
        }

        // A file that throws is logged and skipped, so one bad spec does not stop the others;
        // mapNotNull also drops any null that parse itself returns.
        return files.mapNotNull { file ->
            try {
                parser.parse(file, canonicalPath)
            } catch (exception: Exception) {
                println("Failed to parse ${specType.value} spec ${file.path}: ${exception.message}")
                null
            }
        }
    }

    fun findSpecFiles(path: String): Map<SpecType, List<File>> {
        // Any listing result other than Found falls back to a full crawl, and that crawl does not
        // apply ignore rules.
        return when (val listing = fileLister.listFiles(path)) {
            is ListingResult.Found -> groupSpecFiles(listing.files)
            ListingResult.GitNotAvailable,
            ListingResult.NotInGitRepo,
            ListingResult.Failed -> groupSpecFilesInDirectory(File(path))
        }
    }

    private fun groupSpecFilesInDirectory(rootDirectory: File): Map<SpecType, List<File>> {
        val openApiFiles = mutableListOf<File>()
        val asyncApiFiles = mutableListOf<File>()
        val graphqlFiles = mutableListOf<File>()
        val protobufFiles = mutableListOf<File>()

        // listFiles returns null for an unreadable directory, and such a directory is skipped
        // without a message.
        fun crawlDirectory(directory: File) {
            directory.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    crawlDirectory(file)
                } else {
                    // A file may match more than one spec type
                    if (isOpenApiFile(file)) openApiFiles.add(file)
                    if (isAsyncApiFile(file)) asyncApiFiles.add(file)
                    if (isGraphqlFile(file)) graphqlFiles.add(file)
                    if (isProtobufFile(file)) protobufFiles.add(file)
                }
            }
        }

        crawlDirectory(rootDirectory)

        // The map always holds all four keys, even when a list is empty.
        return mapOf(
            SpecType.OPENAPI to openApiFiles,
            SpecType.ASYNCAPI to asyncApiFiles,
            SpecType.GRAPHQL to graphqlFiles,
            SpecType.PROTOBUF to protobufFiles
        )
    }

    /**
     * This uses the same classification as the crawl, applied to a ready-made list with no
     * recursion.
     */
    private fun groupSpecFiles(candidateFiles: List<File>): Map<SpecType, List<File>> {
        val openApiFiles = mutableListOf<File>()
        val asyncApiFiles = mutableListOf<File>()
        val graphqlFiles = mutableListOf<File>()
        val protobufFiles = mutableListOf<File>()

        candidateFiles.forEach { file ->
            if (isOpenApiFile(file)) openApiFiles.add(file)
            if (isAsyncApiFile(file)) asyncApiFiles.add(file)
            if (isGraphqlFile(file)) graphqlFiles.add(file)
            if (isProtobufFile(file)) protobufFiles.add(file)
        }

        return mapOf(
            SpecType.OPENAPI to openApiFiles,
            SpecType.ASYNCAPI to asyncApiFiles,
            SpecType.GRAPHQL to graphqlFiles,
            SpecType.PROTOBUF to protobufFiles
        )
    }

    private fun isOpenApiFile(file: File): Boolean {
        val parser = parsersByType[SpecType.OPENAPI]
        // Returns false when no parser is registered for the type, instead of failing.
        return parser?.matches(file) ?: false
    }

    private fun isAsyncApiFile(file: File): Boolean {
        val parser = parsersByType[SpecType.ASYNCAPI]
        return parser?.matches(file) ?: false
    }

    private fun isGraphqlFile(file: File): Boolean {
        val parser = parsersByType[SpecType.GRAPHQL]
        return parser?.matches(file) ?: false
    }

    private fun isProtobufFile(file: File): Boolean {
        val parser = parsersByType[SpecType.PROTOBUF]
        return parser?.matches(file) ?: false
    }

    /**
     * Parsers are keyed by the type each one reports; if two reported the same type, associateBy
     * would keep the later one. The map is filled during construction, before any method can use
     * it.
     */
    private val parsersByType: Map<SpecType, SpecParser> = listOf<SpecParser>(
        OpenApiParser(),
        AsyncApiParser(),
        GraphqlParser(),
        ProtobufParser()
    ).associateBy { it.specType }
}
