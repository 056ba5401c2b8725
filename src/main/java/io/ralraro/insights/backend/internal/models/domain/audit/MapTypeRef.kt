/*
 * The Jackson type reference that audit details use to turn themselves into a string-keyed map.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import com.fasterxml.jackson.core.type.TypeReference

val MAP_TYPE_REF = object : TypeReference<Map<String, Any>>() {}
