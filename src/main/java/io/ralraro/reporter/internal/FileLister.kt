/*
 * Lists the files under a directory, saying through its ListingResult why it could not.
 */
package io.ralraro.reporter.internal

interface FileLister {
    fun listFiles(rootDirectoryPath: String): ListingResult
}
