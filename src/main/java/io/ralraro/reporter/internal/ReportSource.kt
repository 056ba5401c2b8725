/*
 * One report that may sit at any of several candidate paths; resolvedPaths keeps those that exist.
 */
package io.ralraro.reporter.internal

import java.io.File

class ReportSource private constructor(val candidates: List<String>) {
    fun resolvedPaths(): List<String> = candidates.filter { File(it).exists() }

    companion object {
        fun fromFile(path: String) = ReportSource(listOf(path))

        fun fromFiles(paths: List<String>) = ReportSource(paths)
    }
}
