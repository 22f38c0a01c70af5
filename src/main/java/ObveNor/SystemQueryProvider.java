/*
 * Rewrites a fixed set of catalog queries of the form SELECT * FROM ASYS_... into SQL over the
 * asys_tables, asys_tablecolumns, asys_procedures, asys_procedureparameters, asys_constraints,
 * asys_constraintcolumns and asys_foreignkeys tables. getQuery holds all the logic. Most branches
 * return constant text, while the table and view listings build their SQL at call time from type
 * lists read through the connection given to the constructor. Table and view variants of the same
 * listing differ only in the TableType value they filter on. Columns the source tables lack are
 * filled with NULL, empty strings, zero or false.
 */
package ObveNor;

/**
 * Provides the special queries used in Schema metadata population 
 *
 */
class SystemQueryProvider extends SystemQueryBase {
	
	/**
	 * The view and table branches of getQuery later read their type settings through this
	 * connection.
	 */
	public SystemQueryProvider(SourceConnection connection)
	{
		super(connection);
	}
	
	@Override
	protected String getQuery(String sql) {
		
		// Each branch matches the incoming text against a fixed "SELECT * FROM ASYS_..." query
		// through StringUtil.equalsIgnoreCase and returns the replacement SQL. Input that matches
		// no branch falls through to null.
		if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLECOLUMNS", sql)) {
			// IsNullable is forced to 0 where IsOwnedByDB is true, and IsOwnedByDB is also exposed
			// as IsIdentity. The WHERE on t.TableType drops columns whose ParentId matched no row
			// of asys_tables, so the LEFT JOIN acts like an inner join here.
			return "     SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
					"          CASE \n" +
					"            WHEN tc.IsOwnedByDB THEN 0\n" +
					"            ELSE tc.IsNullable\n" +
					"          END AS IsNullable,\n" +
					"          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
					"          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
					"          NULL as Precision, Scale, '' as CollationCatalog, \n" +
					"          '' as CollationSchema, '' as CollationName, \n" +
					"          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
					"          '' as CharacterSetName, 0 as IsMultiSet, \n" +
					"          t.TableType AS TableType" +
					"        FROM asys_tablecolumns AS tc LEFT JOIN asys_tables AS t ON tc.ParentId = t.Id WHERE t.TableType IN ('TABLE')";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCOLUMNS", sql)) {
			// Same column list and joins as the table-column branch, still reading
			// asys_tablecolumns, but keeping only parents whose TableType is VIEW.
			return "        SELECT tc.Id, tc.ParentId, tc.ColumnName, tc.Ordinal,\n" +
					"          CASE \n" +
					"            WHEN tc.IsOwnedByDB THEN 0\n" +
					"            ELSE tc.IsNullable\n" +
					"          END AS IsNullable,\n" +
					"          tc.DataType, tc.IsDbGenerated, tc.IsOwnedByDB as IsIdentity,\n" +
					"          NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n" +
					"          NULL as Precision, Scale, '' as CollationCatalog, \n" +
					"          '' as CollationSchema, '' as CollationName, \n" +
					"          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
					"          '' as CharacterSetName, 0 as IsMultiSet, \n" +
					"          t.TableType AS TableType" +
					"        FROM asys_tablecolumns tc LEFT JOIN asys_tables t ON tc.ParentId = t.Id WHERE t.TableType IN ('VIEW')";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDURES", sql)) {
			// Only rows whose ProcedureType is PROCEDURE; catalog and schema names come from the
			// table.
			return "        SELECT Id, ProcedureName, CatalogName, SchemaName\n" +
					"        FROM asys_procedures WHERE ProcedureType = 'PROCEDURE'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONS", sql)) {
			// Functions share asys_procedures with procedures and are picked by ProcedureType
			// FUNCTION; catalog, schema and every return-type column are constants, so each
			// function reports ReturnTypeName 'string' and zero sizes.
			return "     SELECT Id, ProcedureName, '' as CatalogName, '' as SchemaName,\n" +
					"          'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n" +
					"          0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n" +
					"          '' as ReturnCollationSchema, '' as ReturnCollationName,\n" +
					"          '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n" +
					"          '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, false as IsAggregate, \n" +
					"          false as IsBuiltIn, false as IsNiladic\n" +
					"        FROM asys_procedures WHERE ProcedureType = 'FUNCTION'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_PROCEDUREPARAMETERS", sql)) {
			// No filter on the parent's type, so parameters of every procedure row are returned;
			// Direction fills both Direction and Mode.
			return "     SELECT Id, ParentId, ParameterName, Ordinal, \n" +
					"          Direction, DataType,\n" +
					"          NULL as MaxLength, NULL as DateTimePrecision,\n" +
					"          NULL as Precision, Scale, ''as CollationCatalog, \n" +
					"          '' as CollationSchema, '' as CollationName, \n" +
					"          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
					"          '' as CharacterSetName, 0 as IsMultiSet,\n" +
					"          Direction as Mode, NULL as [Default]\n" +
					"        FROM asys_procedureparameters";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FUNCTIONPARAMETERS", sql)) {
			// Returns the same text as the procedure-parameter branch, so function and procedure
			// parameters come from one unfiltered read of asys_procedureparameters.
			return "      SELECT Id, ParentId, ParameterName, Ordinal, \n" +
					"          Direction, DataType,\n" +
					"          NULL as MaxLength, NULL as DateTimePrecision,\n" +
					"          NULL as Precision, Scale, ''as CollationCatalog, \n" +
					"          '' as CollationSchema, '' as CollationName, \n" +
					"          '' as CharacterSetCatalog, '' as CharacterSetSchema, \n" +
					"          '' as CharacterSetName, 0 as IsMultiSet,\n" +
					"          Direction as Mode, NULL as [Default]\n" +
					"        FROM asys_procedureparameters";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTS", sql)) {
			// The INNER JOIN keeps only constraints whose TableName matches a table Id with
			// TableType TABLE; deferrability is reported as 0.
			return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
					"          0 as IsInitiallyDeferred, ConstraintType\n" +
					"        FROM asys_constraints c INNER JOIN asys_tables t\n" +
					"          ON c.TableName = t.Id AND t.TableType = 'TABLE'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CHECKCONSTRAINTS", sql)) {
			// Check constraints are listed by Id only, and Expression is always an empty string.
			return "      SELECT Id, '' as Expression\n" +
					"        FROM asys_constraints where ConstraintType='CHECK'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", sql)) {
			// Each column row joins its constraint through cc.ConstraintId. The WHERE on
			// t.TableType removes the rows that the LEFT JOINs left unmatched.
			return "      SELECT ConstraintId, ColumnId\n" +
					"        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as c\n" +
					"        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'TABLE'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", sql)) {
			// UpdateRule and DeleteRule are empty strings for every foreign key row.
			return "      SELECT Id, '' as UpdateRule, '' as DeleteRule\n" +
					"        FROM asys_constraints where ConstraintType='FOREIGN KEY'";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_FOREIGNKEYS", sql)) {
			// Read straight from asys_foreignkeys with no join or filter.
			return "      SELECT Id, Ordinal, ConstraintId,\n" +
					"          FromColumnId, ToColumnId\n" +
					"        FROM asys_foreignkeys";
			
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTS", sql)) {
			// Mirror of the table-constraint branch, with the join condition requiring TableType
			// VIEW.
			return "      SELECT c.Id, c.TableName, c.ConstraintName, 0 as IsDeferrable,\n" +
					"          0 as IsInitiallyDeferred, ConstraintType\n" +
					"        FROM asys_constraints c INNER JOIN asys_tables t\n" +
					"          ON c.TableName = t.Id AND t.TableType = 'VIEW'";

		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", sql)) {
			// Same joins as the table constraint-column branch, with the WHERE keeping VIEW
			// parents and the selected columns qualified by the cc alias.
			return "      SELECT cc.ConstraintId, cc.ColumnId\n" +
					"        FROM asys_constraintcolumns as cc LEFT JOIN asys_constraints as C\n" +
					"        ON cc.ConstraintId = c.Id LEFT JOIN asys_tables as t ON c.TableName = t.Id WHERE t.TableType = 'VIEW'";

		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWFOREIGNKEYS", sql)) {
			// Selects constraint rows whose ConstraintType equals the literal below and fills
			// Ordinal and the id columns with constants, so no real column links are reported.
			return "     SELECT Id, 0 as Ordinal, '' as ConstraintId,\n" +
					"          '' as FromColumnId, '' as ToColumnId\n" +
					"        FROM asys_constraints where ConstraintType='FOREIGN KEY_2'";
					
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_VIEWS", sql)) {
			// The trailing space in each fragment lets the next part be appended directly; with
			// types "'VIEW'" the result is SELECT Id, TableName, CatalogName, SchemaName FROM
			// asys_tables WHERE TableType IN ('VIEW').
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT ");
			sb.append("Id, TableName, CatalogName, SchemaName ");
			sb.append("FROM asys_tables ");
			
			// The type list comes from connection.getSettings().viewTypes() and is rendered by
			// quoteTypes.
			// An empty result leaves out the WHERE clause, so every row of asys_tables is
			// returned.
			String types = quoteTypes(connection.getSettings().viewTypes());
			
			// Both a null and an empty type string skip the filter.
			if (!StringUtil.isNullOrEmpty(types)) {
				sb.append("WHERE TableType IN (").append(types).append(")");
			}
			
			return sb.toString();		
		} else if (StringUtil.equalsIgnoreCase("SELECT * FROM ASYS_TABLES", sql)) {
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT ");
			sb.append("Id, TableName, CatalogName, SchemaName ");
			sb.append("FROM asys_tables ");
			
			// This is the same as the view listing, but the type list comes from
			// connection.getSettings().tableTypes().
			String types = quoteTypes(connection.getSettings().tableTypes());
			
			if (!StringUtil.isNullOrEmpty(types)) {
				sb.append("WHERE TableType IN (").append(types).append(")");
			}
			
			return sb.toString();
		}
		else {
			return null;
		}
	}
}
