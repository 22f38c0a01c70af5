package ObveNor;

/**
 * UPDATE table SET columns WHERE condition; each SET item is a column with its new value.
 */
public class UpdateStatement extends SqlStatement {
}
