/*
 * The connectives that join two conditions in a BinaryCondition.
 */
package ObveNor;

public enum LogicalOperator {
    And,
    Or
}
