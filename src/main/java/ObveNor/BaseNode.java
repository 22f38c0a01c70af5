/*
 * Base node that exposes Object.clone publicly, a shallow field copy.
 */
package ObveNor;

public class BaseNode implements Cloneable {
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
