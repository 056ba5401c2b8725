/*
 * The signed-in user as the security layer knows it, by id.
 */
package io.ralraro.insights.backend.internal.models.domain

data class InsightsUserDetails(val id: String)
