/*
 * Stores a SpecMode as its constant name and reads it back by that name.
 */
package io.ralraro.insights.backend.obfuscated

import io.ralraro.insights.backend.internal.models.enums.SpecMode
import jakarta.persistence.AttributeConverter

class SpecModeConverter : AttributeConverter<SpecMode, String> {
    override fun convertToDatabaseColumn(attribute: SpecMode?): String? = attribute?.name

    override fun convertToEntityAttribute(dbData: String?): SpecMode? = dbData?.let { SpecMode.valueOf(it) }
}
