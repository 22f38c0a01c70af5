/*
 * Holds the parts of an EC key and a curve id, and turns them into key objects. loadKeyData needs
 * a curve id and at least one half of the key. It resolves the curve name and parameter spec, then
 * builds a public key from X and Y and a private key from S. The static helpers map curve ids to
 * names and to ECParameterSpec, and back again: curveIdOf rebuilds parameter bytes from a spec and
 * looks up their registry key.
 */
package ObveNor;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

class EcKeyMaterial extends KeyData {
	
	/**
	 * An EC key is made up of a public/private keypair. The public key is just a point on 
	 * the curve represented by field X and Y.
	 * 
	 * The private key information is the value S.
	 * 
	 * For the parameters of the curve itself we just store the relevant curve ID.
	 */
    public BigInteger publicX = null, 
    				  publicY = null, 
    				  privateS = null;

    /**
     * A value of -1 means no curve; loadKeyData rejects it and getKeySize returns 0.
     */
    public int curveId = -1;

    public EcKeyMaterial() {
        keyType = 3;
    }

    public void loadKeyData(String clientType) throws KeyDataException {
		// If we don't have a curve then we can't proceed
        if (this.curveId == -1) {
        	throw new KeyDataException(280, "EC key data contained no EC parameter.");
        }
        
		// We need at least one half of the key
        if (this.publicX == null || this.publicY == null) {
	        if (this.privateS == null) {
	        	throw new KeyDataException(280, "EC key data contained no public or private values.");
	        }
        }
        
		try {
	        String curve = EcCurveRegistry.getCurveName(curveId);
	        ECParameterSpec spec = getCurveSpec(this.curveId);
	        
	        if (this.publicX != null && this.publicY != null) {
	        	this.publicKey = new EcPublicKey(this.publicX,this.publicY, spec, curve);
	        }
	        
	        if (this.privateS != null) {
	        	this.privateKey = new EcPrivateKey(this.privateS, this.publicX, this.publicY, spec, curve);
	        }
		} 
		catch (Exception e) {
			throw new KeyDataException(280, "Could not validate EC key data.");
		}
    }
    
    @Override
    public int getKeySize() {
		if (this.curveId != -1) {
			return EcCurveRegistry.getFieldSize(this.curveId);
		}
		
		return 0;
    }
    
    /**
     * Wraps the checked CurveDecodingException in KeyDataException, keeping its message, so
     * callers need no checked handler.
     */
    public static ECParameterSpec getCurveSpec(int curveIdentifier) {
        try {
			return buildCurveSpec(curveIdentifier);
		} 
        catch (CurveDecodingException e) {
			throw new KeyDataException(280, e.getMessage());
		}
    }
    
    public static ECParameterSpec buildCurveSpec(int curveIdentifier) throws CurveDecodingException {
        CurveParameters curveData =  CurveParameters.forKey(EcCurveRegistry.getCurveKey(curveIdentifier));
        if (curveData == null) {
        	throw new CurveDecodingException("Error decoding key: Unsupported EC curve.");
        }
        
        // new BigInteger(1, bytes) reads each stored array as an unsigned big-endian magnitude;
        // the curve is built without a seed.
        EllipticCurve curve = new EllipticCurve(
        	new ECFieldFp(new BigInteger(1, curveData.prime)), 
        	new BigInteger(1, curveData.coefficientA), 
        	new BigInteger(1, curveData.coefficientB), 
        	null);
        
        return new ECParameterSpec(curve, 
        	new ECPoint(
				new BigInteger(1, curveData.generatorX), 
				new BigInteger(1, curveData.generatorY)), 
			new BigInteger(1, curveData.order), 
			curveData.cofactor);
    }
    
	public static int curveIdFromName(String curveName) {
		return EcCurveRegistry.findCurveIdByName(curveName);
	}
    
    /**
     * Ids 0 to 2 map to fixed names before the registry is asked; -1 gives null.
     */
    public static String curveNameFromId(int id) {
    	if (id == -1) {
    		return null;
    	}
    	
    	if (id == 0) {
    		return "nistp256";
    	}
    	
    	if (id == 1) {
    		return "nistp384";
    	}
    	
    	if (id == 2) {
    		return "nistp521";
    	}
    	
    	return EcCurveRegistry.getKeyTypeName(id);
    }
	
	public static int curveIdOf(ECParameterSpec curveParameterSpec) {
		int curveId = -1;
		if (curveParameterSpec != null) {
			// The cast accepts only prime-field specs; a spec over any other field type throws
			// ClassCastException.
			ECFieldFp ecField = (ECFieldFp) curveParameterSpec.getCurve().getField();
			CurveParameters curveData = new CurveParameters(
				toBytesOrNull(ecField.getP()), 
				toBytesOrNull(curveParameterSpec.getCurve().getA()), 
				toBytesOrNull(curveParameterSpec.getCurve().getB()),
				toBytesOrNull(curveParameterSpec.getGenerator().getAffineX()), 
				toBytesOrNull(curveParameterSpec.getGenerator().getAffineY()), 
				toBytesOrNull(curveParameterSpec.getOrder()), 
				curveParameterSpec.getCurve().getSeed());
			curveId = EcCurveRegistry.findCurveId(curveData.getKey());
		}
		return curveId;
	}
	
	/**
	 * A null value passes through as null instead of failing.
	 */
	protected static byte[] toBytesOrNull(BigInteger bi) {
		return (bi == null) ? null : bi.toByteArray();
	}
}
