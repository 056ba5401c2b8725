/*
 * Reads .proto files with Wire's schema parser. Each rpc is reported as "package.Service/Rpc".
 */
package io.ralraro.reporter.internal.spec.parser

import com.squareup.wire.schema.Location
import com.squareup.wire.schema.internal.parser.ProtoParser
import io.ralraro.reporter.generated.dto.central_repo.CentralRepoSpecEntry
import io.ralraro.reporter.model.SpecType
import java.io.File

class ProtobufParser : SpecParser {
    override val specType = SpecType.PROTOBUF

    override fun matches(file: File): Boolean = file.extension.lowercase() == "proto"

    override fun parse(file: File, rootPath: String): CentralRepoSpecEntry? {
        val proto = ProtoParser.parse(Location.get(file.path), file.readText())
        val prefix = proto.packageName?.let { "$it." } ?: ""
        val operations = proto.services.flatMap { service ->
            service.rpcs.map { rpc -> "$prefix${service.name}/${rpc.name}" }
        }
        return entry(file, rootPath, operations)
    }
}
