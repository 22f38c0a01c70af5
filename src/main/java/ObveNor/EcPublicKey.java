package ObveNor;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/**
 * An EC public key of the point (x, y) on the given curve; it has no encoded form.
 */
class EcPublicKey implements ECPublicKey {
    private final ECPoint w;
    private final ECParameterSpec params;

    public EcPublicKey(BigInteger x, BigInteger y, ECParameterSpec params, String curve) {
        this.w = new ECPoint(x, y);
        this.params = params;
    }

    public ECPoint getW() {
        return w;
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
