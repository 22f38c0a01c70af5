package ObveNor;

public abstract class ValueBase {
}
