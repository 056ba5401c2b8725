/*
 * The rules the license commands rest on: the parser refuses text that the key did not sign,
 * sources skip what they cannot read, the resolver skips text that fails verification, and the
 * console logger honours its threshold.
 */
package io.ralraro.license.core

import io.ralraro.captureOut
import io.ralraro.license.core.logging.LicenseLogger
import io.ralraro.license.core.providers.sources.BundledClasspathLicenseSource
import io.ralraro.license.core.providers.sources.FetchedLicenseFileSource
import io.ralraro.license.core.support.LicenseConfig
import io.ralraro.license.core.support.LicenseParser
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.net.URI
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull

class LicenseRulesTest {
    // A key pair of this test only, used to show that what it signs is refused.
    private val foreignKeys = KeyPairGenerator.getInstance("Ed25519").generateKeyPair()
    private val payload = "version: 3\ntype: team\nlicensee: Example Org\nexpires: 2099-01-01T00:00:00Z"

    private fun signedText(text: String): String {
        val signer = Signature.getInstance("Ed25519")
        signer.initSign(foreignKeys.private)
        signer.update(text.toByteArray())
        return "$text\nsignature: ${Base64.getEncoder().encodeToString(signer.sign())}\n"
    }

    @Test
    fun `the parser refuses foreign-signed, tampered and unsigned text`() {
        val productKey = LicenseConfig.defaults().publicKey
        val foreign = assertFailsWith<LicenseException> { LicenseParser.parse(signedText(payload), productKey) }
        assertEquals("License signature does not match the license text", foreign.message)

        val tampered = signedText(payload).replace("type: team", "type: enterprise")
        assertFailsWith<LicenseException> { LicenseParser.parse(tampered, foreignKeys.public) }
        val unsigned = assertFailsWith<LicenseException> { LicenseParser.parse(payload, productKey) }
        assertEquals("License text has no signature", unsigned.message)
    }

    @Test
    fun `sources skip a missing, unset, non-regular or blank file and a missing resource`(@TempDir dir: File) {
        val key = LicenseConfig.defaults().publicKey
        val blank = File(dir, "blank.license").apply { writeText("  \n") }
        listOf(null, File(dir, "missing.license"), dir, blank).forEach { file ->
            assertNull(FetchedLicenseFileSource(file).loadLicense(key))
        }
        assertNull(BundledClasspathLicenseSource("ralraro/no-such-license.txt").loadLicense(key))
    }

    @Test
    fun `the resolver skips a stored license that fails verification`(@TempDir home: File) {
        val originalHome = System.getProperty("user.home")
        System.setProperty("user.home", home.path)
        try {
            val serverUrl = URI("http://localhost:8099").toURL()
            LicenseConfig.defaults().licenseFile(serverUrl).apply { parentFile.mkdirs() }.writeText(signedText(payload))

            System.setProperty("ralraro.license.logging.stdout.enabled", "true")
            val out = captureOut { assertEquals(null to null, LicenseResolver.licenseWithLocation(serverUrl)) }
            assertContains(out, "Ignoring license from ${File(home, ".ralraro/licenses/localhost_8099.license").toURI()}: License signature does not match")
        } finally {
            System.setProperty("user.home", originalHome)
            System.clearProperty("ralraro.license.logging.stdout.enabled")
        }
    }

    @Test
    fun `the console logger prints from its threshold on, only when stdout is enabled`() {
        val logger = LicenseLogger.create(LicenseRulesTest::class.java)
        try {
            System.setProperty("ralraro.license.logging.level", "warn")
            assertFalse("[WARN]" in captureOut { logger.warn("hidden {}", 1) })

            System.setProperty("ralraro.license.logging.stdout.enabled", "true")
            val out = captureOut {
                logger.info("below {}", "threshold")
                logger.warn("at {}", "threshold")
            }
            assertFalse("[INFO]" in out)
            assertContains(out, "[WARN] ${LicenseRulesTest::class.java.name} - at threshold")
        } finally {
            System.clearProperty("ralraro.license.logging.level")
            System.clearProperty("ralraro.license.logging.stdout.enabled")
        }
    }
}
