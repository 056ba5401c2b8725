/*
 * Console severity levels; the declaration order sets the ordinals that LicenseLogger's threshold
 * compares.
 */
package io.ralraro.license.core.logging

enum class LogLevel {
    OFF,
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
