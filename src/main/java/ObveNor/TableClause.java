package ObveNor;

// A clause that stands in a FROM entry instead of a plain table.
public class TableClause {
}
