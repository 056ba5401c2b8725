/*
 * Sealed audit payload types that convert themselves into a string-keyed map through a shared
 * Jackson ObjectMapper.
 */
package io.ralraro.insights.backend.internal.models.domain.audit

import io.ralraro.insights.backend.obfuscated.ObjectMapperHolder

sealed interface AuditEventDetails {
    fun toMap(): Map<String, Any> {
        return ObjectMapperHolder.instance.objectMapper().convertValue(this, MAP_TYPE_REF)
    }
}
