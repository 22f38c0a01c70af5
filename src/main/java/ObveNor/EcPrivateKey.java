package ObveNor;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/**
 * An EC private key of the value s on the given curve; it has no encoded form.
 */
class EcPrivateKey extends EcKey implements ECPrivateKey {
    private final BigInteger s;

    public EcPrivateKey(BigInteger s, BigInteger x, BigInteger y, ECParameterSpec params, String curve) {
        super(params);
        this.s = s;
    }

    /**
     * s is returned as given; nothing checks it against the curve order.
     */
    public BigInteger getS() {
        return s;
    }
}
