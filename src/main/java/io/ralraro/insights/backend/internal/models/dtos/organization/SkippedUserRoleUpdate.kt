/*
 * One user that a bulk role change skipped.
 */
package io.ralraro.insights.backend.internal.models.dtos.organization

class SkippedUserRoleUpdate
