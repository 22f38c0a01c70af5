/*
 * A function call in an expression: its name and argument expressions, kept as given.
 */
package ObveNor;

public class FunctionCall extends BaseExpression {
    public final String name;
    public final ItemList<Expression> args;

    public FunctionCall(final String name, final ItemList<Expression> args) {
        this.name = name;
        this.args = args;
    }
}
