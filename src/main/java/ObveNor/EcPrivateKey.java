package ObveNor;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/**
 * An EC private key of the value s on the given curve; it has no encoded form.
 */
class EcPrivateKey implements ECPrivateKey {
    private final BigInteger s;
    private final ECParameterSpec params;

    public EcPrivateKey(BigInteger s, BigInteger x, BigInteger y, ECParameterSpec params, String curve) {
        this.s = s;
        this.params = params;
    }

    public BigInteger getS() {
        return s;
    }

    public ECParameterSpec getParams() {
        return params;
    }

    public String getAlgorithm() {
        return "EC";
    }

    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}
