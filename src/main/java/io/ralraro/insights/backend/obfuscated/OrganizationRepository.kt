/*
 * Reads organizations by their id.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.domain.Organization
import org.springframework.data.jpa.repository.JpaRepository

/**
 * Keyed by the organization's String id, which callers supply because Organization declares no
 * generated value.
 */
interface OrganizationRepository : JpaRepository<Organization, String>
