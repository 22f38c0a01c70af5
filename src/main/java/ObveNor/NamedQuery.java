package ObveNor;

// A name declared in WITH.
public class NamedQuery {
    private final String name;

    public NamedQuery(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
