/*
 * Runs get-license and show-license through the command line that main executes, against a local
 * server that refuses license requests as the stand-in does.
 */
package io.ralraro.license.core

import com.sun.net.httpserver.HttpServer
import io.ralraro.license.core.cli.LicenseCommandLine
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import picocli.CommandLine
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.InetSocketAddress
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LicenseCommandLineTest {
    private val err = StringWriter()

    @AfterEach
    fun clearLoggingProperties() {
        System.clearProperty("ralraro.license.logging.level")
        System.clearProperty("ralraro.license.logging.stdout.enabled")
    }

    /** Picocli reports a command's own ParameterException on System.err, so both are kept. */
    private fun run(vararg args: String): Pair<Int, String> {
        val out = ByteArrayOutputStream()
        val systemErr = ByteArrayOutputStream()
        val (originalOut, originalErr) = System.out to System.err
        System.setOut(PrintStream(out, true))
        System.setErr(PrintStream(systemErr, true))
        try {
            val exitCode = CommandLine(LicenseCommandLine()).setErr(PrintWriter(err, true)).execute(*args)
            err.write(systemErr.toString())
            return exitCode to out.toString()
        } finally {
            System.setOut(originalOut)
            System.setErr(originalErr)
        }
    }

    @Test
    fun `get-license against a refusing server fails with the url, the seconds and the license found`() {
        val requests = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            requests += exchange.requestURI.path
            exchange.sendResponseHeaders(403, -1)
            exchange.close()
        }
        server.start()
        try {
            val url = "http://localhost:${server.address.port}"
            val (exitCode, _) = run("get-license", "--insights-server-url", url)

            assertEquals(listOf("/api/license"), requests)
            assertTrue(exitCode != 0)
            assertContains(err.toString(), Regex("""LicenseException: Failed to fetch license from $url after \d+ seconds\. Falling back to available license:\s+null"""))
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `show-license prints the license between borders and the resolution's debug lines`() {
        val (exitCode, out) = run("show-license", "--log-level", "debug")

        assertEquals(0, exitCode)
        assertContains(out, "[DEBUG] io.ralraro.license.core.LicenseResolver - No valid license found for https://insights.example")
        assertTrue(out.endsWith(listOf("License details:", "----", "null", "----", "").joinToString(System.lineSeparator())))
    }

    @Test
    fun `show-license prints no log lines when off and refuses an unknown level`() {
        val (offExitCode, offOut) = run("show-license", "--log-level", "off")
        assertEquals(0, offExitCode)
        assertFalse("[DEBUG]" in offOut || "[INFO]" in offOut)
        assertTrue(offOut.startsWith("License details:"))

        val (exitCode, out) = run("show-license", "--log-level", "verbose")
        assertEquals(2, exitCode)
        assertEquals("", out)
        assertContains(err.toString(), "Invalid --log-level 'verbose'. Allowed values: OFF, TRACE, DEBUG, INFO, WARN, ERROR")
    }
}
