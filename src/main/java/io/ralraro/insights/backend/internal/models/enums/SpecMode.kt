/*
 * How a service uses a specification: it provides the API or consumes it.
 */
package io.ralraro.insights.backend.internal.models.enums

enum class SpecMode {
    PROVIDE,
    CONSUME
}
