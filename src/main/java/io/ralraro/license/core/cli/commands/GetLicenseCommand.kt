/*
 * Implements a picocli subcommand that fetches a license from the configured server and prints it.
 * It first runs LicenseFetcher with the default config and the server URL. It then asks
 * LicenseResolver for the license tied to that same URL. Only a LicenseV3 counts as success and is
 * printed with every line indented by two spaces. Any other result raises LicenseException, which
 * reports the elapsed time and the license that was resolved instead.
 */
package io.ralraro.license.core.cli.commands

import io.ralraro.license.core.LicenseException
import io.ralraro.license.core.LicenseResolver
import io.ralraro.license.core.LicenseV3
import io.ralraro.license.core.support.LicenseConfig
import io.ralraro.license.core.cli.Category
import io.ralraro.license.core.providers.sources.LicenseFetcher
import io.ralraro.license.core.providers.sources.LicenseLoadOptions
import org.joda.time.DateTime
import org.joda.time.Duration
import picocli.CommandLine.Command
import picocli.CommandLine.Option
import java.net.URL

@Command(
    name = "get-license",
    mixinStandardHelpOptions = true,
    description = ["Fetch a license from a Ralraro Insights Server"]
)
@Category("License management")
class GetLicenseCommand : Runnable {
    @Option(
        names = ["--insights-server-url"],
        description = ["URL of the Ralraro Insights Server"],
        paramLabel = "URL",
        hidden = true,
        defaultValue = "https://insights.example"
    )
    var licenseServerUrl: URL = URL("https://insights.example")

    override fun run() {
        // Taken before the fetch so that a failure message can report how long fetching and
        // resolving took together.
        val start = DateTime.now()
        LicenseFetcher().fetch(LicenseConfig.defaults(), LicenseLoadOptions(serverUrl = licenseServerUrl))
        println(LicenseResolver.license(licenseServerUrl).let { license ->
            if (license is LicenseV3) {
                "Got license:\n" + license.toString()
                    .lines()
                    .joinToString(System.lineSeparator()) { "  $it" }
            } else {
                // Whole seconds, truncated: a start at 12:00:00.0 and an end at 12:00:02.7 give 2.
                val elapsed = Duration(start, DateTime.now()).toStandardSeconds().seconds
                throw LicenseException("Failed to fetch license from $licenseServerUrl after $elapsed seconds. Falling back to available license:\n$license")
            }
        })
    }
}
