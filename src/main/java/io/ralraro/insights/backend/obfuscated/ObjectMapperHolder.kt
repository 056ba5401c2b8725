/*
 * Holds one shared Jackson ObjectMapper with the Kotlin and Joda modules, for code outside Spring's
 * reach such as the audit details.
 */
package io.ralraro.insights.backend.obfuscated

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.datatype.joda.JodaModule
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

class ObjectMapperHolder {
    private val objectMapper: ObjectMapper = jacksonObjectMapper().registerModule(JodaModule())

    fun objectMapper(): ObjectMapper = objectMapper

    companion object {
        val instance = ObjectMapperHolder()
    }
}
