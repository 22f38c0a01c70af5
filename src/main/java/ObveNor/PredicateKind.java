/*
 * The kinds of predicate a PredicateCondition holds. SemiJoinChecker looks for EXISTS and
 * NOT_EXISTS among them.
 */
package ObveNor;

public enum PredicateKind {
    EQUAL,
    IN,
    EXISTS,
    NOT_EXISTS
}
