/*
 * Reads license text from an optional file. Before reading, it checks in turn that a path is set,
 * that it exists, that it is a regular file and that it is readable. Any failed check, or blank
 * content, gives null. Each skip is logged at debug level, except an unreadable file, which logs a
 * warning. sourceLocation reports the absolute path whenever a file is set.
 */
package io.ralraro.license.core.providers.sources

import java.io.File

abstract class FileLicenseSource(val file: File?) : LicenseSource() {
    override fun describeSource(): String? {
        // Only existence is checked here, so a directory or an empty file still reports its URI.
        return if (file != null && file.exists()) {
            file.toURI().toString()
        } else {
            "no license found (file path not set or file is not found or is empty)"
        }
    }

    /**
     * Null only when no file was given; a missing file still yields its path.
     */
    override val sourceLocation: String?
        get() = file?.absolutePath

    override fun readLicenseText(): String? {
        val file = file
        if (file == null) {
            logger.debug("Skipping {} because file path is not set.", this::class.java.simpleName)
            return null
        }
        if (!file.exists()) {
            logger.debug("Skipping {} because file does not exist: {}", this::class.java.simpleName, file.absolutePath)
            return null
        }
        // Rejects directories and other non-regular paths before any read is attempted.
        if (!file.isFile) {
            logger.debug("Skipping {} because path is not a regular file: {}", this::class.java.simpleName, file.absolutePath)
            return null
        }
        if (!file.canRead()) {
            logger.warn("Skipping {} because file is not readable: {}", this::class.java.simpleName, file.absolutePath)
            return null
        }

        // Kotlin's File.readText decodes as UTF-8 by default; content made only of whitespace
        // counts as empty.
        val text = file.readText()
        if (text.isBlank()) {
            logger.debug("Skipping {} because file is empty: {}", this::class.java.simpleName, file.absolutePath)
            return null
        }

        logger.debug("Read license text from file: {}", file.absolutePath)
        return text
    }
}
