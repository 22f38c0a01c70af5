package ObveNor;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/**
 * An EC public key of the point (x, y) on the given curve; it has no encoded form.
 */
class EcPublicKey extends EcKey implements ECPublicKey {
    private final ECPoint w;

    public EcPublicKey(BigInteger x, BigInteger y, ECParameterSpec params, String curve) {
        super(params);
        // x and y are used as given; nothing checks that the point lies on the curve.
        this.w = new ECPoint(x, y);
    }

    public ECPoint getW() {
        return w;
    }
}
