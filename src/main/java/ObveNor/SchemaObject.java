/*
 * Holds one schema object's name and type code, fixed by the constructor, plus a description and
 * column and index lists that callers fill in later through the setters.
 */
package ObveNor;

import java.util.List;

class SchemaObject {
	private String name;
	private int typeCode;
	private String description;
	private List<ColumnInfo> columns;
	private List<IndexInfo> indexes;

	
	public String getName() {
		return name;
	}
	
	public int getTypeCode() {
		return typeCode;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public List<ColumnInfo> getColumns() {
		return columns;
	}

	public void setColumns(List<ColumnInfo> columns) {
		this.columns = columns;
	}

	public List<IndexInfo> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<IndexInfo> indexes) {
		this.indexes = indexes;
	}

	/**
	 * Description, columns and indexes stay null until their setters are called.
	 */
	public SchemaObject(String name, int typeCode) {
		super();
		this.name = name;
		this.typeCode = typeCode;
	}

}
