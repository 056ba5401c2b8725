/*
 * Names the system properties ShowLicenseCommand sets for level and stdout logging.
 */
package io.ralraro.license.core.cli.commands

internal object LoggingProperties {
    const val STDOUT_ENABLED_KEY: String = "ralraro.license.logging.stdout.enabled"
    const val LOGGING_LEVEL_KEY: String = "ralraro.license.logging.level"
}
