/*
 * The timestamp format used in license texts and license messages: ISO 8601 without milliseconds,
 * for example 2027-01-31T00:00:00Z.
 */
package io.ralraro.license.core.support

import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

object DateTimeFormats {
    fun timestampFormat(): DateTimeFormatter = ISODateTimeFormat.dateTimeNoMillis()
}
