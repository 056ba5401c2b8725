/*
 * Reads license text from a resource on the current thread's context class loader. describeSource,
 * sourceLocation and readLicenseText each look the resource up again through findResource rather
 * than keeping the result. A missing resource or a blank one gives null text, which makes
 * loadLicense return null.
 */
package io.ralraro.license.core.providers.sources

abstract class ClasspathLicenseSource(val resourcePath: String) : LicenseSource() {
    override fun describeSource(): String {
        val location = findResource()
        return if (location != null) {
            "classpath resource '$resourcePath' at $location"
        } else {
            "no license found (classpath resource '$resourcePath' not found)"
        }
    }

    /**
     * Null when the resource is absent; otherwise the resource URL as a string.
     */
    override val sourceLocation: String?
        get() = findResource()?.toString()

    override fun readLicenseText(): String? {
        val resource = findResource()
        if (resource == null) {
            logger.debug(
                "Skipping {} because classpath resource is missing: {}",
                this::class.java.simpleName,
                resourcePath
            )
            return null
        }

        logger.debug(
            "Attempting to read classpath resource {} from {}",
            resourcePath,
            resource
        )
        // Kotlin's URL.readText decodes the content as UTF-8 by default.
        val text = resource.readText()
        // Content made only of whitespace counts as empty here.
        if (text.isBlank()) {
            logger.debug(
                "Skipping {} because classpath resource is empty: {}",
                this::class.java.simpleName,
                resourcePath
            )
            return null
        }

        logger.debug("Read license text from classpath resource {}", resourcePath)
        return text
    }

    /**
     * Depends on the calling thread's context class loader, so each call performs a fresh lookup.
     */
    private fun findResource() = Thread.currentThread().contextClassLoader.getResource(resourcePath)
}
