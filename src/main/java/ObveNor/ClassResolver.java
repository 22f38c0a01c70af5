package ObveNor;

public interface ClassResolver {
	/**
	 * Both methods report failures through zre.
	 */
	Class loadClass(String className) throws zre;
	Object resolveInstance(String className) throws zre;
}
