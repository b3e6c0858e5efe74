/*
 * Functional interface that maps one X509 certificate to another; a lambda can implement it.
 */
package unnamed

import java.security.cert.X509Certificate

fun interface CertificateResolver {
    fun resolve(certificate: X509Certificate): X509Certificate
}
