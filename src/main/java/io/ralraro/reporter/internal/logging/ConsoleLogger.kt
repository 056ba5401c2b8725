package io.ralraro.reporter.internal.logging

object ConsoleLogger {
    fun log(message: String) = println(message)
}
