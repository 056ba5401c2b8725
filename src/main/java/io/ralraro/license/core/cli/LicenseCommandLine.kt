/*
 * The license command line: a picocli parent command that registers get-license and
 * show-license, and the main that runs it and exits with picocli's exit code.
 */
package io.ralraro.license.core.cli

import io.ralraro.license.core.cli.commands.GetLicenseCommand
import io.ralraro.license.core.cli.commands.ShowLicenseCommand
import picocli.CommandLine
import picocli.CommandLine.Command
import kotlin.system.exitProcess

@Command(
    name = "ralraro-license",
    mixinStandardHelpOptions = true,
    description = ["Fetch and display Ralraro licenses"],
    subcommands = [GetLicenseCommand::class, ShowLicenseCommand::class]
)
class LicenseCommandLine

fun main(args: Array<String>) {
    exitProcess(CommandLine(LicenseCommandLine()).execute(*args))
}
