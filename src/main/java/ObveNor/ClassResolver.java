package ObveNor;

public interface ClassResolver {
	/**
	 * Both methods report failures through ClassResolutionException.
	 */
	Class loadClass(String className) throws ClassResolutionException;
	Object resolveInstance(String className) throws ClassResolutionException;
}
