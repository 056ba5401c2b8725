/*
 * A submitted build, known here by its id.
 */
package io.ralraro.insights.backend.internal.models.domain

data class Build(val id: Long)
