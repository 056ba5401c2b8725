/*
 * A named set of report sources, used for the scan summary: every candidate file, the files found
 * in their order, and how many were found.
 */
package io.ralraro.reporter.internal

class ReportGroup(val name: String, val sources: List<ReportSource>) {
    val allFiles: List<String> get() = sources.flatMap { it.candidates }

    val foundFiles: Set<String> get() = sources.flatMapTo(LinkedHashSet()) { it.resolvedPaths() }

    val count: Int get() = foundFiles.size
}
