/*
 * Picks the first of the given paths that exists.
 */
package io.ralraro.reporter.internal

import java.io.File

object SpecFileFinder {
    fun find(vararg paths: String): String? = paths.firstOrNull { File(it).exists() }
}
