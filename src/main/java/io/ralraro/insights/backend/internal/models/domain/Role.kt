/*
 * The role a user holds in an organization.
 */
package io.ralraro.insights.backend.internal.models.domain

enum class Role {
    USER
}
