/*
 * Mirrors SLF4J logging to the console: every overridden logging call is first passed unchanged to
 * the wrapped SLF4J logger. It is then formatted the way SLF4J would format it and, if console
 * output is switched on, printed with a timestamp, level and logger name. The console path runs
 * from the overload through formatMessage (for placeholder forms) to write and isLevelEnabled,
 * which rereads two system properties on each call, so changing them at runtime affects the next
 * message. Console filtering is independent of the delegate's own level configuration, so a
 * message can reach one output but not the other. Instances come only from create, because the
 * constructor is private.
 */
package io.ralraro.license.core.logging

import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.Marker
import org.slf4j.helpers.MessageFormatter

/**
 * Forwards every call to the wrapped SLF4J logger and, when enabled through system
 * properties, also writes the message to stdout (or stderr for errors).
 */
class LicenseLogger private constructor(private val delegate: Logger) : Logger by delegate {
    /**
     * Reads the threshold on each call. The property value is trimmed and uppercased, so " warn "
     * resolves to WARN. A missing property, or a name that matches no LogLevel entry, falls back
     * to INFO.
     */
    private fun configuredLevel(): LogLevel {
        val configuredLevel = System.getProperty("ralraro.license.logging.level")?.trim()?.uppercase() ?: return LogLevel.INFO
        return LogLevel.entries.firstOrNull { it.name == configuredLevel } ?: LogLevel.INFO
    }

    /**
     * Console output is off unless the property equals "true", ignoring case. An unset property
     * gives null, which compares unequal, so the default is off.
     */
    private fun isStdoutEnabled(): Boolean {
        return System.getProperty("ralraro.license.logging.stdout.enabled").equals("true", ignoreCase = true)
    }

    private fun isLevelEnabled(level: LogLevel): Boolean {
        // Compares enum ordinals, relying on LogLevel's declaration order. With the threshold set
        // to WARN (ordinal 4), INFO (3) is dropped while WARN and ERROR (5) are printed.
        return isStdoutEnabled() && level.ordinal >= configuredLevel().ordinal
    }

    /**
     * Builds one line of the form "<ISO-8601 offset timestamp> [LEVEL] <logger name> - message"
     * and prints it, followed by the throwable's stack trace when one is given.
     */
    private fun write(level: LogLevel, message: String, throwable: Throwable? = null) {
        if (!isLevelEnabled(level)) return

        val timestamp = OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val line = "$timestamp [${level.name}] ${delegate.name} - $message"
        // ERROR lines and their stack traces go to stderr, and the early return keeps them from
        // also reaching stdout. Every other level goes to stdout.
        if (level == LogLevel.ERROR) {
            System.err.println(line)
            throwable?.printStackTrace(System.err)
            return
        }

        System.out.println(line)
        throwable?.printStackTrace(System.out)
    }

    /**
     * Applies SLF4J's {} placeholder substitution, and a null format becomes empty text. When the
     * last argument is a Throwable left over after the placeholders are filled, arrayFormat
     * returns it separately. For example, format "failed {}" with arguments ("x", ex) gives
     * message "failed x" and throwable ex, which write then prints as a stack trace.
     */
    private fun formatMessage(format: String?, vararg arguments: Any?): Pair<String, Throwable?> {
        val formatted = MessageFormatter.arrayFormat(format.orEmpty(), arguments)
        return formatted.message to formatted.throwable
    }

    /**
     * Each override forwards to the delegate before writing to the console, so the delegate gets
     * the call whatever the console settings are. Logger by delegate alone would skip the console
     * copy, which is why every logging overload is written out here, while level checks and
     * getName still pass straight to the delegate.
     */
    override fun trace(msg: String?) {
        delegate.trace(msg)
        // Single-message forms skip formatMessage, so any {} in msg is printed literally, and a
        // null msg prints as empty text.
        write(LogLevel.TRACE, msg.orEmpty())
    }

    override fun trace(format: String?, arg: Any?) {
        delegate.trace(format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.TRACE, message, throwable)
    }

    override fun trace(format: String?, arg1: Any?, arg2: Any?) {
        delegate.trace(format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.TRACE, message, throwable)
    }

    /**
     * The spread operator expands the array again, so both the delegate and the formatter see the
     * individual arguments rather than one nested array.
     */
    override fun trace(format: String?, vararg arguments: Any?) {
        delegate.trace(format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.TRACE, message, throwable)
    }

    /**
     * The explicit throwable goes straight to write without formatting, so its stack trace follows
     * the message line.
     */
    override fun trace(msg: String?, t: Throwable?) {
        delegate.trace(msg, t)
        write(LogLevel.TRACE, msg.orEmpty(), t)
    }

    /**
     * Markers reach only the delegate; the console line carries no marker information.
     */
    override fun trace(marker: Marker?, msg: String?) {
        delegate.trace(marker, msg)
        write(LogLevel.TRACE, msg.orEmpty())
    }

    override fun trace(marker: Marker?, format: String?, arg: Any?) {
        delegate.trace(marker, format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.TRACE, message, throwable)
    }

    override fun trace(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        delegate.trace(marker, format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.TRACE, message, throwable)
    }

    override fun trace(marker: Marker?, format: String?, vararg argArray: Any?) {
        delegate.trace(marker, format, *argArray)
        val (message, throwable) = formatMessage(format, *argArray)
        write(LogLevel.TRACE, message, throwable)
    }

    override fun trace(marker: Marker?, msg: String?, t: Throwable?) {
        delegate.trace(marker, msg, t)
        write(LogLevel.TRACE, msg.orEmpty(), t)
    }

    /**
     * The debug overloads match the trace ones exactly, differing only in the LogLevel passed to
     * write.
     */
    override fun debug(msg: String?) {
        delegate.debug(msg)
        write(LogLevel.DEBUG, msg.orEmpty())
    }

    override fun debug(format: String?, arg: Any?) {
        delegate.debug(format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(format: String?, arg1: Any?, arg2: Any?) {
        delegate.debug(format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(format: String?, vararg arguments: Any?) {
        delegate.debug(format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(msg: String?, t: Throwable?) {
        delegate.debug(msg, t)
        write(LogLevel.DEBUG, msg.orEmpty(), t)
    }

    override fun debug(marker: Marker?, msg: String?) {
        delegate.debug(marker, msg)
        write(LogLevel.DEBUG, msg.orEmpty())
    }

    override fun debug(marker: Marker?, format: String?, arg: Any?) {
        delegate.debug(marker, format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        delegate.debug(marker, format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(marker: Marker?, format: String?, vararg arguments: Any?) {
        delegate.debug(marker, format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.DEBUG, message, throwable)
    }

    override fun debug(marker: Marker?, msg: String?, t: Throwable?) {
        delegate.debug(marker, msg, t)
        write(LogLevel.DEBUG, msg.orEmpty(), t)
    }

    /**
     * The info overloads follow the same pattern at INFO, the default threshold.
     */
    override fun info(msg: String?) {
        delegate.info(msg)
        write(LogLevel.INFO, msg.orEmpty())
    }

    override fun info(format: String?, arg: Any?) {
        delegate.info(format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(format: String?, arg1: Any?, arg2: Any?) {
        delegate.info(format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(format: String?, vararg arguments: Any?) {
        delegate.info(format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(msg: String?, t: Throwable?) {
        delegate.info(msg, t)
        write(LogLevel.INFO, msg.orEmpty(), t)
    }

    override fun info(marker: Marker?, msg: String?) {
        delegate.info(marker, msg)
        write(LogLevel.INFO, msg.orEmpty())
    }

    override fun info(marker: Marker?, format: String?, arg: Any?) {
        delegate.info(marker, format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        delegate.info(marker, format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(marker: Marker?, format: String?, vararg arguments: Any?) {
        delegate.info(marker, format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.INFO, message, throwable)
    }

    override fun info(marker: Marker?, msg: String?, t: Throwable?) {
        delegate.info(marker, msg, t)
        write(LogLevel.INFO, msg.orEmpty(), t)
    }

    /**
     * The warn overloads follow the same pattern at WARN.
     */
    override fun warn(msg: String?) {
        delegate.warn(msg)
        write(LogLevel.WARN, msg.orEmpty())
    }

    override fun warn(format: String?, arg: Any?) {
        delegate.warn(format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(format: String?, arg1: Any?, arg2: Any?) {
        delegate.warn(format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(format: String?, vararg arguments: Any?) {
        delegate.warn(format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(msg: String?, t: Throwable?) {
        delegate.warn(msg, t)
        write(LogLevel.WARN, msg.orEmpty(), t)
    }

    override fun warn(marker: Marker?, msg: String?) {
        delegate.warn(marker, msg)
        write(LogLevel.WARN, msg.orEmpty())
    }

    override fun warn(marker: Marker?, format: String?, arg: Any?) {
        delegate.warn(marker, format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        delegate.warn(marker, format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(marker: Marker?, format: String?, vararg arguments: Any?) {
        delegate.warn(marker, format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.WARN, message, throwable)
    }

    override fun warn(marker: Marker?, msg: String?, t: Throwable?) {
        delegate.warn(marker, msg, t)
        write(LogLevel.WARN, msg.orEmpty(), t)
    }

    /**
     * The error overloads match the others, but write sends their output and any stack trace to
     * stderr instead of stdout.
     */
    override fun error(msg: String?) {
        delegate.error(msg)
        write(LogLevel.ERROR, msg.orEmpty())
    }

    override fun error(format: String?, arg: Any?) {
        delegate.error(format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.ERROR, message, throwable)
    }

    override fun error(format: String?, arg1: Any?, arg2: Any?) {
        delegate.error(format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.ERROR, message, throwable)
    }

    override fun error(format: String?, vararg arguments: Any?) {
        delegate.error(format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.ERROR, message, throwable)
    }

    /**
     * At ERROR with an explicit throwable, the stack trace is printed to stderr right after the
     * message line.
     */
    override fun error(msg: String?, t: Throwable?) {
        delegate.error(msg, t)
        write(LogLevel.ERROR, msg.orEmpty(), t)
    }

    override fun error(marker: Marker?, msg: String?) {
        delegate.error(marker, msg)
        write(LogLevel.ERROR, msg.orEmpty())
    }

    override fun error(marker: Marker?, format: String?, arg: Any?) {
        delegate.error(marker, format, arg)
        val (message, throwable) = formatMessage(format, arg)
        write(LogLevel.ERROR, message, throwable)
    }

    override fun error(marker: Marker?, format: String?, arg1: Any?, arg2: Any?) {
        delegate.error(marker, format, arg1, arg2)
        val (message, throwable) = formatMessage(format, arg1, arg2)
        write(LogLevel.ERROR, message, throwable)
    }

    override fun error(marker: Marker?, format: String?, vararg arguments: Any?) {
        delegate.error(marker, format, *arguments)
        val (message, throwable) = formatMessage(format, *arguments)
        write(LogLevel.ERROR, message, throwable)
    }

    override fun error(marker: Marker?, msg: String?, t: Throwable?) {
        delegate.error(marker, msg, t)
        write(LogLevel.ERROR, msg.orEmpty(), t)
    }

    /**
     * A named companion, so callers can write LicenseLogger.create(...) or
     * LicenseLogger.Factory.create(...).
     */
    companion object Factory {
        /**
         * The only way to get an instance. Each call wraps the SLF4J logger for clazz, whose name
         * then appears in every console line.
         */
        fun create(clazz: Class<*>): LicenseLogger {
            return LicenseLogger(LoggerFactory.getLogger(clazz))
        }
    }
}
