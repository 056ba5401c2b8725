/*
 * The root folder of the Ralraro reports: the system property ralraro.workspace, or
 * build/reports/ralraro under the working directory when it is not set.
 */
package io.ralraro.reporter.internal.config

import java.nio.file.Path

object WorkspaceConfig {
    const val WORKSPACE_PROPERTY = "ralraro.workspace"

    fun workspacePath(): Path = Path.of(System.getProperty(WORKSPACE_PROPERTY, "build/reports/ralraro"))
}
