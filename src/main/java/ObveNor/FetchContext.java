package ObveNor;

// One fetch over a result set: the row it stands on, -1 before the first.
public class FetchContext {
    public int position = -1;
}
