/*
 * A key pair with its type code; subclasses give the key size.
 */
package ObveNor;

import java.security.PrivateKey;
import java.security.PublicKey;

abstract class KeyData {
    public int keyType;
    public PublicKey publicKey;
    public PrivateKey privateKey;

    public abstract int getKeySize();
}
