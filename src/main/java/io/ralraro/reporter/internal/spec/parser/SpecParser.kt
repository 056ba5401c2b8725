/*
 * Recognizes and reads one kind of API specification. matches decides from the file alone whether
 * it is a candidate; parse reads it into a report entry with its path relative to rootPath and
 * throws when the file is not a valid specification of its kind.
 */
package io.ralraro.reporter.internal.spec.parser

import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.model.SpecType
import java.io.File

interface SpecParser {
    val specType: SpecType

    fun matches(file: File): Boolean

    fun parse(file: File, rootPath: String): CentralRepoSpecEntry?

    fun entry(file: File, rootPath: String, operations: List<String>): CentralRepoSpecEntry =
        CentralRepoSpecEntry()
            .withSpecificationPath(file.relativeTo(File(rootPath)).invariantSeparatorsPath)
            .withSpecType(specType.value)
            .withOperations(operations)
}
