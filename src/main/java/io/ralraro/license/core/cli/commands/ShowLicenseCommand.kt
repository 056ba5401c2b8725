/*
 * Implements a picocli subcommand that prints the currently resolved license between two dashed
 * borders. It first checks --log-level against the LogLevel entries. It then publishes the chosen
 * level and a stdout switch as system properties. Only after that does it resolve the license, so
 * both properties are already set while resolution runs.
 */
package io.ralraro.license.core.cli.commands

import io.ralraro.license.core.LicenseResolver
import io.ralraro.license.core.cli.Category
import io.ralraro.license.core.logging.LogLevel
import picocli.CommandLine
import picocli.CommandLine.Command
import picocli.CommandLine.Option
import picocli.CommandLine.ParameterException
import java.net.URL
import java.util.Locale

@Command(
    name = "show-license",
    mixinStandardHelpOptions = true,
    description = ["Display the current Ralraro license"]
)
@Category("License management")
class ShowLicenseCommand : Runnable {
    @Option(
        names = ["--insights-server-url"],
        description = ["URL of the Ralraro Insights Server"],
        paramLabel = "URL",
        hidden = true,
        defaultValue = "https://insights.example"
    )
    var licenseServerUrl: URL = URL("https://insights.example")

    @Option(
        names = ["--log-level"],
        description = ["Log level for this command: OFF, TRACE, DEBUG, INFO, WARN, ERROR. Defaults to INFO"],
        defaultValue = "INFO"
    )
    var logLevel: String = "INFO"

    override fun run() {
        // Matching ignores case, so "debug" selects DEBUG, while "verbose" raises
        // ParameterException listing every LogLevel name.
        val requestedLevel = LogLevel.entries.firstOrNull { it.name.equals(logLevel, ignoreCase = true) }
            ?: throw ParameterException(
                CommandLine(this),
                "Invalid --log-level '$logLevel'. Allowed values: ${LogLevel.entries.joinToString(", ") { it.name }}"
            )

        // Stored in lowercase, so WARN is written as "warn".
        val normalizedLevel = requestedLevel.name.lowercase(Locale.ROOT)
        System.setProperty(LoggingProperties.LOGGING_LEVEL_KEY, normalizedLevel)
        // Stdout logging is switched off only for OFF; every other level writes "true".
        System.setProperty(LoggingProperties.STDOUT_ENABLED_KEY, (requestedLevel != LogLevel.OFF).toString())

        // The location returned alongside the license is discarded.
        val (license, _) = LicenseResolver.licenseWithLocation(licenseServerUrl)
        // Trimming removes leading and trailing blank lines, so they neither print nor widen the
        // border. An empty license string trims to one empty line and gets the three-dash minimum.
        val content = license.toString().trim()
        // Border spans the longest line, at least three dashes
        val width = content.lines().maxOfOrNull { it.length }?.coerceAtLeast(3) ?: 3
        // With a longest line of 42 characters the border is 42 dashes.
        val border = "".padEnd(width, '-')

        println("License details:")
        println(border)
        println(content)
        println(border)
    }
}
