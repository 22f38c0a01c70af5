/*
 * Checks that EcKeyMaterial turns raw curve coordinates and a private scalar into usable JCA keys
 * for curve ids 0 to 2. It also checks the mapping between those ids, parameter specs and the
 * names "nistp256", "nistp384" and "nistp521". Every failure to load is reported as a
 * KeyDataException with code 280. material copies the affine X and Y and the scalar S from a
 * generated JDK key pair, or only the halves it is asked for.
 */
package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import org.junit.jupiter.api.Test;

class EcKeyMaterialTest {
    /**
     * Array index equals the EcKeyMaterial curve id.
     */
    static final String[] JDK = {"secp256r1", "secp384r1", "secp521r1"};

    static KeyPair pair(int id) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec(JDK[id]));
        return g.generateKeyPair();
    }

    static EcKeyMaterial material(int id, KeyPair kp, boolean pub, boolean priv) {
        EcKeyMaterial m = new EcKeyMaterial();
        m.curveId = id;
        if (pub) {
            m.publicX = ((ECPublicKey) kp.getPublic()).getW().getAffineX();
            m.publicY = ((ECPublicKey) kp.getPublic()).getW().getAffineY();
        }
        if (priv) {
            m.privateS = ((ECPrivateKey) kp.getPrivate()).getS();
        }
        return m;
    }

    @Test
    void keysOfEachCurveSignAndVerify() throws Exception {
        int[] sizes = {256, 384, 521};
        byte[] data = "K1".getBytes();
        for (int id = 0; id < 3; id++) {
            KeyPair kp = pair(id);
            EcKeyMaterial m = material(id, kp, true, true);
            // loadKeyData must run before publicKey and privateKey are filled in.
            m.loadKeyData("client");
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(m.privateKey);
            s.update(data);
            byte[] sig = s.sign();
            s.initVerify(m.publicKey);
            s.update(data);
            assertTrue(s.verify(sig), JDK[id]);
            // The key size is the curve size in bits, so id 2 gives 521, not 512.
            assertEquals(sizes[id], m.getKeySize());
            ECParameterSpec spec = ((ECPublicKey) kp.getPublic()).getParams();
            assertEquals(id, EcKeyMaterial.curveIdOf(spec));
            assertEquals("nistp" + sizes[id], EcKeyMaterial.curveNameFromId(id));
            assertEquals(id, EcKeyMaterial.curveIdFromName(EcKeyMaterial.curveNameFromId(id)));
        }
    }

    @Test
    void halfKeysAndUnknownCurves() throws Exception {
        KeyPair kp = pair(1);
        EcKeyMaterial pub = material(1, kp, true, false);
        pub.loadKeyData("client");
        assertNotNull(pub.publicKey);
        assertNull(pub.privateKey);
        EcKeyMaterial priv = material(1, kp, false, true);
        priv.loadKeyData("client");
        assertNull(priv.publicKey);
        assertNotNull(priv.privateKey);

        ECParameterSpec s = ((ECPublicKey) kp.getPublic()).getParams();
        assertEquals(-1, EcKeyMaterial.curveIdOf(null));
        // Adding 2 to the group order gives a spec that matches no known curve.
        assertEquals(-1, EcKeyMaterial.curveIdOf(new ECParameterSpec(s.getCurve(), s.getGenerator(),
            s.getOrder().add(BigInteger.TWO), 1)));
        assertNull(EcKeyMaterial.curveNameFromId(-1));
        assertNull(EcKeyMaterial.curveNameFromId(5));
        assertEquals(-1, EcKeyMaterial.curveIdFromName("nistp999"));
    }

    @Test
    void errors() throws Exception {
        KeyPair kp = pair(0);
        // Curve id -1 gives key size 0 and fails as having no EC parameter.
        EcKeyMaterial m = material(-1, kp, true, true);
        assertEquals(0, m.getKeySize());
        KeyDataException e = assertThrows(KeyDataException.class, () -> m.loadKeyData("client"));
        assertEquals(280, e.code);
        assertEquals("EC key data contained no EC parameter.", e.getMessage());

        EcKeyMaterial none = material(0, kp, false, false);
        // X alone, without Y or a private scalar, counts as neither a public nor a private key.
        none.publicX = BigInteger.ONE;
        e = assertThrows(KeyDataException.class, () -> none.loadKeyData("client"));
        assertEquals(280, e.code);
        assertEquals("EC key data contained no public or private values.", e.getMessage());

        // Id 7 is outside the supported range. loadKeyData and getCurveSpec both reject it.
        EcKeyMaterial unknown = material(7, kp, true, true);
        e = assertThrows(KeyDataException.class, () -> unknown.loadKeyData("client"));
        assertEquals(280, e.code);
        e = assertThrows(KeyDataException.class, () -> EcKeyMaterial.getCurveSpec(7));
        assertEquals("Error decoding key: Unsupported EC curve.", e.getMessage());
    }
}
