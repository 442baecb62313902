/*
 * Captures the outcome of a TLS handshake as a value: the negotiated cipher suite plus the peer
 * and local certificate lists. get reads these from an SSLSession and turns an unverified peer or
 * absent certificates into empty lists. create wraps lists supplied by the caller. Both pass their
 * input through Util.immutableList. Equality and hashing cover all three fields.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public final class Handshake {
    public final String cipherSuite;
    public final List<Certificate> peerCertificates;
    public final List<Certificate> localCertificates;

    public static Handshake get(SSLSession session) {
        String cipherSuiteString = session.getCipherSuite();
        // A session without a cipher suite is rejected with IllegalStateException, whereas create
        // throws IllegalArgumentException for a null suite.
        if (cipherSuiteString == null) throw new IllegalStateException("cipherSuite == null");

        Certificate[] peerCertificates;
        try {
            // An unverified peer throws SSLPeerUnverifiedException, which is caught and treated
            // the same as having no peer certificates.
            peerCertificates = session.getPeerCertificates();
        } catch (SSLPeerUnverifiedException ignored) {
            peerCertificates = null;
        }
        List<Certificate> peerCertificatesList = peerCertificates != null
                ? Util.immutableList(peerCertificates)
                : Collections.<Certificate>emptyList();

        // getLocalCertificates returns null when no local certificates were sent, and that case
        // maps to an empty list.
        Certificate[] localCertificates = session.getLocalCertificates();
        List<Certificate> localCertificatesList = localCertificates != null
                ? Util.immutableList(localCertificates)
                : Collections.<Certificate>emptyList();

        return new Handshake(cipherSuiteString, peerCertificatesList, localCertificatesList);
    }

    public static Handshake create(String cipherSuite, List<Certificate> peerCertificates,
                                   List<Certificate> localCertificates) {
        if (cipherSuite == null) throw new IllegalArgumentException("cipherSuite == null");

        return new Handshake(cipherSuite, Util.immutableList(peerCertificates), Util.immutableList(localCertificates));
    }

    /**
     * Stores the lists exactly as given, without null checks or wrapping; the factory methods do
     * the wrapping.
     */
    public Handshake(String cipherSuite, List<Certificate> peerCertificates,
                     List<Certificate> localCertificates) {
        this.cipherSuite = cipherSuite;
        this.peerCertificates = peerCertificates;
        this.localCertificates = localCertificates;
    }

    public String getCipherSuite() {
        return cipherSuite;
    }


    public List<Certificate> getPeerCertificates() {
        return peerCertificates;
    }


    public List<Certificate> getLocalCertificates() {
        return localCertificates;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Handshake)) return false;
        Handshake that = (Handshake) other;
        return (cipherSuite.equals(that.cipherSuite)
                && peerCertificates.equals(that.peerCertificates)
                && localCertificates.equals(that.localCertificates));
    }

    @Override
    public int hashCode() {
        // Uses the 17/31 combination over the same three fields that equals compares, so equal
        // handshakes always hash equally.
        int result = 17;
        result = 31 * result + cipherSuite.hashCode();
        result = 31 * result + peerCertificates.hashCode();
        result = 31 * result + localCertificates.hashCode();
        return result;
    }
}
