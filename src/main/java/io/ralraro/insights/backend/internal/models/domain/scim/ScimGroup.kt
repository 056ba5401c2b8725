/*
 * A group provisioned through SCIM, known here by its id.
 */
package io.ralraro.insights.backend.internal.models.domain.scim

data class ScimGroup(val id: Long)
