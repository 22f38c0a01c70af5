package ObveNor;

public class ama extends Exception {
  public ama(String message) {
    super(message);
  }
}
