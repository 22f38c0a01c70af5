package ObveNor;

import java.util.List;

public abstract class NodeRewriter {
    protected NodeRewriter(final NodeRewriter parent, final List<Exception> exceptions) {
    }

    public abstract void visit(SqlStatement node, SchemaContext sc, ScopeData sd) throws Exception;
}
