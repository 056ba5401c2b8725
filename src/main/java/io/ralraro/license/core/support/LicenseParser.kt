/*
 * Reads license text and verifies it. The text is a list of "key: value" lines closed by a
 * "signature: <base64>" line; the Ed25519 signature covers the lines before it, joined with "\n".
 * Text without a valid signature from the given key, or missing a field, raises LicenseException.
 * A "version: 3" line gives a LicenseV3, any other version a LicenseV1.
 */
package io.ralraro.license.core.support

import io.ralraro.license.core.LicenseException
import io.ralraro.license.core.LicenseV1
import io.ralraro.license.core.LicenseV3
import org.joda.time.DateTime
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.util.Base64

object LicenseParser {
    private const val SIGNATURE_PREFIX = "signature:"

    fun parse(text: String, publicKey: PublicKey): LicenseV1 {
        val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        val signatureLine = lines.lastOrNull()?.takeIf { it.startsWith(SIGNATURE_PREFIX) }
            ?: throw LicenseException("License text has no signature")
        val payload = lines.dropLast(1).joinToString("\n")
        val signatureBytes = try {
            Base64.getDecoder().decode(signatureLine.removePrefix(SIGNATURE_PREFIX).trim())
        } catch (_: IllegalArgumentException) {
            throw LicenseException("License signature is not valid Base64")
        }

        val verifier = Signature.getInstance("Ed25519")
        verifier.initVerify(publicKey)
        verifier.update(payload.toByteArray(Charsets.UTF_8))
        val verified = try {
            verifier.verify(signatureBytes)
        } catch (_: SignatureException) {
            false
        }
        if (!verified) {
            throw LicenseException("License signature does not match the license text")
        }

        val fields = lines.dropLast(1).associate { it.substringBefore(':').trim() to it.substringAfter(':', "").trim() }
        fun field(name: String) = fields[name]?.takeIf { it.isNotEmpty() }
            ?: throw LicenseException("License has no $name")

        val licenseType = field("type")
        val licensee = field("licensee")
        val expiresAt = DateTime.parse(field("expires"))
        return if (field("version") == "3") {
            LicenseV3(licenseType, licensee, expiresAt)
        } else {
            LicenseV1(licenseType, licensee, expiresAt)
        }
    }
}
