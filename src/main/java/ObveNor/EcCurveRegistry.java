/*
 * Maps curve ids 0 to 2 to names and parameters for three NIST curves. The static block asks the
 * JDK's EC AlgorithmParameters for each secp name and stores its parameters as CurveParameters and
 * its field size in bits, so NAMES, JDK_NAMES, CURVES and FIELD_SIZES share one index. A provider
 * that lacks a curve makes class initialization fail with the wrapped IllegalStateException.
 * Lookups by id return null or 0 for ids outside the table, and lookups by name or by parameters
 * return -1 when nothing matches.
 */
package ObveNor;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.List;

/**
 * The supported curves by id; their parameters come from the JDK's named curves.
 */
class EcCurveRegistry {
    static final String[] NAMES = {"nistp256", "nistp384", "nistp521"};
    static final String[] JDK_NAMES = {"secp256r1", "secp384r1", "secp521r1"};
    static final CurveParameters[] CURVES = new CurveParameters[JDK_NAMES.length];
    static final int[] FIELD_SIZES = new int[JDK_NAMES.length];

    static {
        try {
            for (int i = 0; i < JDK_NAMES.length; i++) {
                AlgorithmParameters ap = AlgorithmParameters.getInstance("EC");
                ap.init(new ECGenParameterSpec(JDK_NAMES[i]));
                ECParameterSpec spec = ap.getParameterSpec(ECParameterSpec.class);
                CURVES[i] = new CurveParameters(
                    ((ECFieldFp) spec.getCurve().getField()).getP().toByteArray(),
                    spec.getCurve().getA().toByteArray(),
                    spec.getCurve().getB().toByteArray(),
                    spec.getGenerator().getAffineX().toByteArray(),
                    spec.getGenerator().getAffineY().toByteArray(),
                    spec.getOrder().toByteArray(),
                    spec.getCurve().getSeed());
                CURVES[i].cofactor = spec.getCofactor();
                // The prime field's bit size, e.g. 256 for secp256r1 and 521 for secp521r1.
                FIELD_SIZES[i] = spec.getCurve().getField().getFieldSize();
            }
        }
        catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean known(int id) {
        return id >= 0 && id < CURVES.length;
    }

    public static String getCurveName(int id) {
        return known(id) ? JDK_NAMES[id] : null;
    }

    public static int getFieldSize(int id) {
        return known(id) ? FIELD_SIZES[id] : 0;
    }

    public static List<BigInteger> getCurveKey(int id) {
        return known(id) ? CURVES[id].getKey() : null;
    }

    public static int findCurveIdByName(String name) {
        // Matches the short names in NAMES, not the JDK names; e.g. "nistp384" gives 1 and
        // "secp384r1" gives -1.
        return List.of(NAMES).indexOf(name);
    }

    public static String getKeyTypeName(int id) {
        return known(id) ? NAMES[id] : null;
    }

    public static int findCurveId(List<BigInteger> key) {
        for (int i = 0; i < CURVES.length; i++) {
            // Compares whole parameter lists, so the first curve with equal values wins.
            if (CURVES[i].getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }
}
