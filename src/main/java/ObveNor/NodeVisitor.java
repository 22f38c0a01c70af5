/*
 * Called with each expression node; may fail with any exception.
 */
package ObveNor;

public interface NodeVisitor {
    void visit(BaseExpression node) throws Exception;
}
