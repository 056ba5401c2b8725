/*
 * Lists the files under a directory through the git command line. It first checks that git can run
 * and that the directory is inside a work tree. It then runs ls-files and turns each entry into a
 * canonical File under the root, keeping only regular files. Each way of failing maps to its own
 * ListingResult, so the caller can choose a fallback.
 */
package io.ralraro.reporter.internal

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Uses git to list tracked and untracked files (respecting .gitignore) under a directory.
 */
class GitFileLister(
    private val gitExecutable: String = "git",
) : FileLister {

    override fun listFiles(rootDirectoryPath: String): ListingResult {
        if (!isGitAvailable()) {
            return ListingResult.GitNotAvailable
        }

        if (!isInsideWorkTree(rootDirectoryPath)) {
            return ListingResult.NotInGitRepo
        }

        // -z separates names with NUL so names with spaces or newlines come through unchanged.
        // --cached lists tracked files, --others lists untracked ones, and --exclude-standard
        // applies the ignore rules to the untracked ones.
        val gitProcess = ProcessBuilder(
            gitExecutable, "-C", rootDirectoryPath,
            "ls-files", "-z", "--cached", "--others", "--exclude-standard"
        ).start()
        // Output is read fully before waiting, and exitValue is checked only after waitFor reports
        // that the process ended.
        val rawOutput = gitProcess.inputStream.readBytes()
        val completedSuccessfully = gitProcess.waitFor(10, TimeUnit.SECONDS)
        if (!completedSuccessfully || gitProcess.exitValue() != 0) return ListingResult.Failed

        val canonicalRoot = File(rootDirectoryPath).canonicalFile
        // Entries are relative to rootDirectoryPath because of -C. The blank filter drops the
        // empty piece after the final NUL.
        val regularFiles = String(rawOutput, Charsets.UTF_8)
            .split('\u0000')
            .asSequence()
            .filter { it.isNotBlank() }
            .map { resolveCanonical(canonicalRoot, it) }
            .filter { isRegularFile(it) }
            .toList()

        return ListingResult.Found(regularFiles)
    }

    /** Returns `true` if [gitExecutable] can be invoked successfully. */
    private fun isGitAvailable(): Boolean {
        return try {
            val process = ProcessBuilder(gitExecutable, "--version").start()
            // The && short-circuit means exitValue is only called once the process has finished
            // within three seconds.
            process.waitFor(3, TimeUnit.SECONDS) && process.exitValue() == 0
        } catch (_: Exception) {
            false
        }
    }

    /** Returns `true` if [directory] is inside a Git working tree. */
    private fun isInsideWorkTree(directory: String): Boolean {
        return try {
            val process = ProcessBuilder(
                gitExecutable, "-C", directory, "rev-parse", "--is-inside-work-tree"
            ).start()
            val output = process.inputStream.bufferedReader().readText().trim()
            val success = process.waitFor(5, TimeUnit.SECONDS) && process.exitValue() == 0
            // The output must be exactly "true"; any other output counts as not inside a work
            // tree.
            success && output == "true"
        } catch (_: Exception) {
            false
        }
    }

    private fun resolveCanonical(rootDirCanonical: File, relativePath: String): File =
        File(rootDirCanonical, relativePath).canonicalFile

    private fun isRegularFile(file: File): Boolean = file.isFile
}
