package ObveNor;

/**
 * The manager a parsed statement belongs to.
 */
public class StatementManager {
}
