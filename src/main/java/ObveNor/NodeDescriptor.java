/*
 * A node of a described tree: parent, name, kind, alias and type, child and attribute vectors, and
 * start and end positions, all fixed at construction. The vectors are stored as given, not copied.
 */
package ObveNor;

import java.util.Vector;

public class NodeDescriptor {
	public final NodeDescriptor parent;
	public final String name;
	public final String kind;
	public final String alias;
	public final String type;
	public final Vector children;
	public final Vector attributes;
	public final int start;
	public final int end;

	public NodeDescriptor(NodeDescriptor parent, String name, String kind, String alias, String type, Vector children,
			Vector attributes, int start, int end) {
		this.parent = parent;
		this.name = name;
		this.kind = kind;
		this.alias = alias;
		this.type = type;
		this.children = children;
		this.attributes = attributes;
		this.start = start;
		this.end = end;
	}
}
