package io.ralraro.reporter.internal.exception

class ReportBuildException(message: String) : RuntimeException(message)
