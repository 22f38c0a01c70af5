/*
 * Holds one elliptic curve's domain parameters as byte arrays, plus its cofactor. getKey turns six
 * of them, leaving out the seed and the cofactor, into a list of numbers so curves compare by
 * value. forKey maps such a list back to a curve in EcCurveRegistry.
 */
package ObveNor;

import java.math.BigInteger;
import java.util.List;
import java.util.stream.Stream;

class CurveParameters {
    public final byte[] prime, coefficientA, coefficientB, generatorX, generatorY, order, seed;
    public int cofactor;

    public CurveParameters(byte[] prime, byte[] coefficientA, byte[] coefficientB,
            byte[] generatorX, byte[] generatorY, byte[] order, byte[] seed) {
        this.prime = prime;
        this.coefficientA = coefficientA;
        this.coefficientB = coefficientB;
        this.generatorX = generatorX;
        this.generatorY = generatorY;
        this.order = order;
        this.seed = seed;
    }

    // The values read as unsigned, so arrays with or without a leading zero byte give one key.
    public List<BigInteger> getKey() {
        return Stream.of(prime, coefficientA, coefficientB, generatorX, generatorY, order)
            .map(b -> new BigInteger(1, b)).toList();
    }

    public static CurveParameters forKey(List<BigInteger> key) {
        int id = EcCurveRegistry.findCurveId(key);
        // findCurveId gives -1 when no registered curve matches, and that becomes null here.
        return id == -1 ? null : EcCurveRegistry.CURVES[id];
    }
}
