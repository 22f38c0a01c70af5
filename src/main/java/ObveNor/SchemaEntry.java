/*
 * Node holding a descriptor, an optional parent descriptor, a position and an alias. A non-empty
 * alias marks the entry as not anonymous.
 */
package ObveNor;

import java.util.Vector;

public class SchemaEntry extends BaseNode {
	private int rowCount = 0;
	private int columnCount = 0;
	private int offset = 0;
	private int limit = 0;
	public int position = -1;
	protected NodeDescriptor descriptor = null;
	private NodeDescriptor parent = null;
	public boolean anonymous = true;
	private String alias = "";
	private Vector children = new Vector();
	
	public SchemaEntry() {
		this(null, null, -1, "");
	}
    
	public SchemaEntry(NodeDescriptor descriptor, NodeDescriptor parent, int position, String alias) {
		// Without a descriptor, a default one labelled "entry" is created, linked to the given
		// parent.
		if (descriptor == null) {
			descriptor = new NodeDescriptor(parent, "", "entry", "", "entry", new Vector(), new Vector(), -1, -1);
		}
		this.descriptor = descriptor;
		this.parent = parent;
		this.position = position;
		// The alias must not be null, since its length is read here.
		if (alias.length() > 0) {
			this.anonymous = false;
		}
		this.alias = alias;
	}
	
	public NodeDescriptor getDescriptor() {
		return this.descriptor;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
