/*
 * Lets every Joda DateTime field of the entities be stored as an SQL timestamp, which Hibernate 6
 * does not do by itself.
 */
package io.ralraro.insights.backend.obfuscated

import jakarta.persistence.AttributeConverter
import jakarta.persistence.Converter
import org.joda.time.DateTime
import java.sql.Timestamp

@Converter(autoApply = true)
class DateTimeConverter : AttributeConverter<DateTime, Timestamp> {
    override fun convertToDatabaseColumn(attribute: DateTime?): Timestamp? = attribute?.let { Timestamp(it.millis) }

    override fun convertToEntityAttribute(dbData: Timestamp?): DateTime? = dbData?.let { DateTime(it.time) }
}
