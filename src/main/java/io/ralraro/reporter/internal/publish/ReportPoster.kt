/*
 * Posts a build report as JSON with the JDK HTTP client. A dry run prints the report and posts
 * nothing; a refused or failed post raises ReportBuildException.
 */
package io.ralraro.reporter.internal.publish

import com.fasterxml.jackson.databind.ObjectMapper
import io.ralraro.reporter.internal.dto.ctrf.CtrfBuildReport
import io.ralraro.reporter.internal.exception.ReportBuildException
import io.ralraro.reporter.internal.logging.ConsoleLogger
import java.io.IOException
import java.net.URL
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.UUID

object ReportPoster {
    private val objectMapper = ObjectMapper()

    fun post(url: URL, report: CtrfBuildReport, id: UUID, token: String?, isDryRun: Boolean, verbose: Boolean) {
        val body = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(report)
        if (isDryRun) {
            ConsoleLogger.log("Dry run: build report $id is not posted to $url")
            ConsoleLogger.log(body)
            return
        }

        val request = HttpRequest.newBuilder(url.toURI())
            .header("Content-Type", "application/json")
            .header("X-Build-Id", id.toString())
            .apply { if (token != null) header("Authorization", "Bearer $token") }
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build()
        val response = try {
            HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
        } catch (exception: IOException) {
            throw ReportBuildException("Could not post build report to $url: ${exception.message}")
        }
        if (response.statusCode() !in 200..299) {
            throw ReportBuildException("Posting build report to $url failed with status ${response.statusCode()}: ${response.body()}")
        }
        if (verbose) ConsoleLogger.log("Response from $url: ${response.body()}")
    }
}
