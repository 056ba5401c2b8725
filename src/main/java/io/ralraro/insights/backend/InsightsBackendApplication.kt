/*
 * Starts the Insights backend: a Spring Boot application whose scanning covers the services,
 * repositories and entities under this package.
 */
package io.ralraro.insights.backend

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class InsightsBackendApplication

fun main(args: Array<String>) {
    runApplication<InsightsBackendApplication>(*args)
}
