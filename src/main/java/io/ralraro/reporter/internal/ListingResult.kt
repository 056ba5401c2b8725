/*
 * The outcome of a FileLister: the files found, or the reason there is no list.
 */
package io.ralraro.reporter.internal

import java.io.File

sealed interface ListingResult {
    data class Found(val files: List<File>) : ListingResult
    data object GitNotAvailable : ListingResult
    data object NotInGitRepo : ListingResult
    data object Failed : ListingResult
}
