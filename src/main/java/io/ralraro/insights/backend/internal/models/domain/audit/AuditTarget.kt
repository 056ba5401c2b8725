/*
 * Says what an audit event acted on by pairing an AuditTargetType with a string id. The companion
 * factories build the pair from each domain object and turn its id into text. For example, a
 * license whose id prints as 7 yields LICENSE with "7".
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import io.ralraro.insights.backend.internal.models.domain.Build
import io.ralraro.insights.backend.internal.models.domain.InsightsUserDetails
import io.ralraro.insights.backend.internal.models.domain.License
import io.ralraro.insights.backend.internal.models.domain.Organization
import io.ralraro.insights.backend.internal.models.domain.User
import io.ralraro.insights.backend.internal.models.domain.scim.ScimGroup

data class AuditTarget(
    val targetType: AuditTargetType,
    val targetId: String
) {
    companion object {
        fun organization(organization: Organization): AuditTarget =
            AuditTarget(AuditTargetType.ORGANIZATION, organization.id)

        fun scimGroup(group: ScimGroup): AuditTarget =
            AuditTarget(AuditTargetType.SCIM_GROUP, group.id.toString())

        /**
         * Passes the User's String id to user(userId), so a target built from a User or from a
         * bare id has the same type, USER.
         */
        fun user(user: User): AuditTarget = user(user.id)

        fun user(user: InsightsUserDetails): AuditTarget = user(user.id)

        fun user(userId: String): AuditTarget =
            AuditTarget(AuditTargetType.USER, userId)

        fun build(build: Build) : AuditTarget {
            // The string template converts the id whatever its type, so an id of 42 is stored as
            // "42".
            return AuditTarget(AuditTargetType.BUILD, "${build.id}")
        }

        fun license(license: License): AuditTarget =
            AuditTarget(AuditTargetType.LICENSE, license.id.toString())
    }
}
