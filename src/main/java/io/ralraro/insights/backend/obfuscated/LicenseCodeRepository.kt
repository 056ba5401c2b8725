/*
 * Reads and writes license codes. findByCode skips expired codes; expire marks every code that was
 * approved before the given time and never used as expired.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.LicenseCode
import io.ralraro.insights.backend.internal.models.domain.Organization
import io.ralraro.insights.backend.internal.models.domain.User
import org.joda.time.DateTime
import org.springframework.data.jpa.repository.JpaRepository
import org.springframework.data.jpa.repository.Modifying
import org.springframework.data.jpa.repository.Query

interface LicenseCodeRepository : JpaRepository<LicenseCode, Long> {
    @Query("select c from LicenseCode c where c.code = :code and c.expired = false")
    fun findByCode(code: String): LicenseCode?

    fun findByUser(user: User): List<LicenseCode>

    @Query("select c from LicenseCode c where c.code = :code and c.user = :user and c.organization = :organization")
    fun findByCodeUserOrganization(code: String, user: User, organization: Organization): LicenseCode?

    @Modifying
    @Query("update LicenseCode c set c.expired = true where c.license is null and c.approvalDate < :time")
    fun expire(time: DateTime)
}
