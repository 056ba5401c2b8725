/*
 * The license config embedded in an organization: the date its ralraro license ends.
 */
package io.ralraro.insights.backend.internal.models.domain

import jakarta.persistence.Column
import jakarta.persistence.Embeddable
import org.joda.time.DateTime

@Embeddable
class OrgLicenseConfig(
    @Column(name = "license_end_date")
    var endDate: DateTime,
) {
    /**
     * A time equal to the end date is not yet expired.
     */
    fun expired(time: DateTime) = time.isAfter(endDate)
}
