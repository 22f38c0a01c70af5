/*
 * Abstract base for boolean expressions; it adds no members to BaseExpression.
 */
package ObveNor;

public abstract class Condition extends BaseExpression {
}
