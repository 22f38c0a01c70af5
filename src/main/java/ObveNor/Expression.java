package ObveNor;

public interface Expression extends Cloneable {
    Object clone();
}
