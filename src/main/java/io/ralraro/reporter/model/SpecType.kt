/*
 * The kinds of API specification the reporter recognizes, each with the name used in reports.
 */
package io.ralraro.reporter.model

enum class SpecType(val value: String) {
    OPENAPI("openapi"),
    ASYNCAPI("asyncapi"),
    GRAPHQL("graphql"),
    PROTOBUF("protobuf")
}
