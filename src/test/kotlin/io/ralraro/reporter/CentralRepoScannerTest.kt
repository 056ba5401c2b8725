/*
 * Scans folders of specifications: the git listing and its crawl fallbacks, and each parser's
 * match and refusal.
 */
package io.ralraro.reporter

import io.ralraro.captureOut
import io.ralraro.reporter.internal.CentralRepoScanner
import io.ralraro.reporter.internal.FileLister
import io.ralraro.reporter.internal.GitFileLister
import io.ralraro.reporter.internal.ListingResult
import io.ralraro.reporter.internal.spec.parser.AsyncApiParser
import io.ralraro.reporter.internal.spec.parser.GraphqlParser
import io.ralraro.reporter.internal.spec.parser.OpenApiParser
import io.ralraro.reporter.internal.spec.parser.ProtobufParser
import io.ralraro.reporter.model.SpecType
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class CentralRepoScannerTest {
    private fun write(dir: File, name: String, text: String) =
        File(dir, name).apply { parentFile.mkdirs(); writeText(text.trimIndent()) }

    private fun specFolder(dir: File): File {
        write(dir, "api/pets.yaml", """
            openapi: 3.0.3
            info: {title: Pets, version: "1"}
            paths:
              /pets:
                get: {responses: {"200": {description: ok}}}
        """)
        write(dir, "events.yml", """
            asyncapi: 2.6.0
            info: {title: Events, version: "1"}
            channels:
              orders:
                subscribe: {message: {payload: {type: string}}}
        """)
        write(dir, "schema.graphql", "type Query { pet(id: ID!): String }\ntype Mutation { addPet(name: String): String }")
        write(dir, "proto/pets.proto", """
            syntax = "proto3";
            package pets;
            service PetService { rpc GetPet (PetRequest) returns (PetRequest); }
            message PetRequest { string id = 1; }
        """)
        write(dir, "broken.yaml", "openapi: 3.0.3\ninfo: [unclosed")
        write(dir, "notes.txt", "openapi: not a spec")
        return dir
    }

    private fun scan(scanner: CentralRepoScanner, dir: File): Pair<Map<String, Pair<String, List<String>>>, String> {
        var specs = emptyMap<String, Pair<String, List<String>>>()
        val out = captureOut {
            specs = scanner.collectReport(dir.path)!!.specifications.associate { it.specificationPath to (it.specType to it.operations) }
        }
        return specs to out
    }

    private fun lister(result: ListingResult) = object : FileLister {
        override fun listFiles(rootDirectoryPath: String) = result
    }

    @Test
    fun `a scan reports each valid spec with its type, path and operations`(@TempDir dir: File) {
        val (specs, out) = scan(CentralRepoScanner(), specFolder(dir))

        assertEquals(
            mapOf(
                "api/pets.yaml" to ("openapi" to listOf("GET /pets")),
                "events.yml" to ("asyncapi" to listOf("subscribe orders")),
                "schema.graphql" to ("graphql" to listOf("query pet", "mutation addPet")),
                "proto/pets.proto" to ("protobuf" to listOf("pets.PetService/GetPet")),
            ),
            specs,
        )
        assertContains(out, "Failed to parse openapi spec ${File(dir.canonicalPath, "broken.yaml").path}")
    }

    @Test
    fun `git listing leaves ignored files out and every other result falls back to a crawl`(@TempDir dir: File) {
        specFolder(dir)
        write(dir, ".gitignore", "ignored/")
        write(dir, "ignored/copy.graphql", "type Query { hidden: String }")
        assertEquals(ListingResult.NotInGitRepo, GitFileLister().listFiles(dir.path))
        assertEquals(ListingResult.GitNotAvailable, GitFileLister("no-such-git-executable").listFiles(dir.path))

        ProcessBuilder("git", "init", "-q", dir.path).start().waitFor()
        assertFalse("ignored/copy.graphql" in scan(CentralRepoScanner(), dir).first)
        listOf(ListingResult.GitNotAvailable, ListingResult.NotInGitRepo, ListingResult.Failed).forEach { result ->
            assertTrue("ignored/copy.graphql" in scan(CentralRepoScanner(lister(result)), dir).first)
        }

        val listed = CentralRepoScanner(lister(ListingResult.Found(listOf(File(dir, "schema.graphql"))))).findSpecFiles(dir.path)
        assertEquals(listOf(File(dir, "schema.graphql")), listed.values.flatten())
        assertEquals(SpecType.entries.toSet(), listed.keys)
    }

    @Test
    fun `each parser matches its own files only`(@TempDir dir: File) {
        val openApi = write(dir, "a.json", """{"openapi": "3.0.3"}""")
        val swagger = write(dir, "b.yaml", "swagger: \"2.0\"")
        val asyncApi = write(dir, "c.yaml", "asyncapi: 3.0.0")
        val nested = write(dir, "d.yaml", "spec:\n  openapi: 3.0.3\n  asyncapi: 3.0.0")
        val graphql = write(dir, "e.gql", "type Query { a: String }")
        val proto = write(dir, "f.proto", "syntax = \"proto3\";")
        val text = write(dir, "g.txt", "openapi: 3.0.3")

        assertEquals(listOf(openApi, swagger), listOf(openApi, swagger, asyncApi, nested, text).filter(OpenApiParser()::matches))
        assertEquals(listOf(asyncApi), listOf(openApi, asyncApi, nested, text).filter(AsyncApiParser()::matches))
        assertEquals(listOf(graphql), listOf(graphql, proto, text).filter(GraphqlParser()::matches))
        assertEquals(listOf(proto), listOf(graphql, proto, text).filter(ProtobufParser()::matches))
    }

    @Test
    fun `each parser refuses a file that is not a valid spec of its kind`(@TempDir dir: File) {
        val root = dir.path
        assertFailsWith<Exception> { OpenApiParser().parse(write(dir, "a.yaml", "openapi: 3.0.3\npaths: [1, 2]"), root) }
        val asyncApi = assertFailsWith<IllegalArgumentException> {
            AsyncApiParser().parse(write(dir, "b.yaml", "asyncapi: 2.6.0\ninfo: {title: t}"), root)
        }
        assertEquals("missing channels", asyncApi.message)
        assertFailsWith<Exception> { GraphqlParser().parse(write(dir, "c.graphql", "type Query {"), root) }
        assertFailsWith<Exception> { ProtobufParser().parse(write(dir, "d.proto", "service S { rpc }"), root) }
    }
}
