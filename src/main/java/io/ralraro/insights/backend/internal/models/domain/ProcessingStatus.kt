/*
 * Lists the three processing states: pending, completed or failed.
 */
package io.ralraro.insights.backend.internal.models.domain

enum class ProcessingStatus {
    PENDING,
    COMPLETED,
    FAILED
}
