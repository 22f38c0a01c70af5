package ObveNor;

public class zre extends Exception {
  public zre(String message) {
    super(message);
  }
}
