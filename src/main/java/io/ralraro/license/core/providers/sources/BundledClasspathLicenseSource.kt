/*
 * A license bundled with the application as a classpath resource.
 */
package io.ralraro.license.core.providers.sources

class BundledClasspathLicenseSource(resourcePath: String) : ClasspathLicenseSource(resourcePath)
