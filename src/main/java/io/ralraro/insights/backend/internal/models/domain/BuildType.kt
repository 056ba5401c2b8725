/*
 * The kind of report a build submits: one service's, or the central repository's.
 */
package io.ralraro.insights.backend.internal.models.domain

enum class BuildType {
    SERVICE,
    CENTRAL_REPO
}
