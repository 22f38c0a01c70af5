package ObveNor;

public class ScopeData {
}
