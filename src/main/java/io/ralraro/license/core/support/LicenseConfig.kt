/*
 * What the license fetcher and resolver share: the product's public key, which verifies every
 * license, the folder where fetched licenses are stored, one file per server, and the classpath
 * resource of a bundled license. The key is fixed; only its public half exists.
 */
package io.ralraro.license.core.support

import java.io.File
import java.net.URL
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

class LicenseConfig(
    val publicKey: PublicKey,
    val licenseDirectory: File,
    val classpathResource: String,
) {
    /**
     * A server at localhost:8099 stores its license in localhost_8099.license.
     */
    fun licenseFile(serverUrl: URL): File =
        File(licenseDirectory, serverUrl.authority.replace(':', '_') + ".license")

    companion object {
        private const val PRODUCT_PUBLIC_KEY = "MCowBQYDK2VwAyEAExuKpIpCS5ImSbNF98sxJ51iKjWTsth9pYEUceLkx0Y="

        fun defaults(): LicenseConfig = LicenseConfig(
            publicKey = KeyFactory.getInstance("Ed25519")
                .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(PRODUCT_PUBLIC_KEY))),
            licenseDirectory = File(System.getProperty("user.home"), ".ralraro/licenses"),
            classpathResource = "ralraro/license.txt",
        )
    }
}
