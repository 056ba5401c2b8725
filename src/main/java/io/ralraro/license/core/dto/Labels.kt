/*
 * Keeps label values trimmed, dropping blank entries and duplicates left after trimming.
 */
package io.ralraro.license.core.dto

data class Labels(private val rawValues: Set<String>) {
    val values: Set<String> = rawValues.map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}
