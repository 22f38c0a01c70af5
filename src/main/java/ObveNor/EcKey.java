package ObveNor;

import java.security.spec.ECParameterSpec;

/**
 * What the EC public and private keys share: the curve, the algorithm, and no encoded form.
 */
abstract class EcKey {
    private final ECParameterSpec params;

    EcKey(ECParameterSpec params) {
        this.params = params;
    }

    public ECParameterSpec getParams() {
        return params;
    }

    /**
     * Always "EC", whatever the curve.
     */
    public String getAlgorithm() {
        return "EC";
    }

    public String getFormat() {
        return null;
    }

    /**
     * Callers get null, not bytes, from getEncoded.
     */
    public byte[] getEncoded() {
        return null;
    }
}
