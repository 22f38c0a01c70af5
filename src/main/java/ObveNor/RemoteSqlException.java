/*
 * Carries a server-reported error as an ErrorInfo whose message becomes the exception's message.
 * The nested Builder fills in category, code, message and properties through ErrorInfo.Builder and
 * returns itself for chaining. build wraps the finished ErrorInfo.
 */
package ObveNor;

/**
 * An error the database server reported.
 */
public class RemoteSqlException extends Exception {
  final ErrorInfo info;

  /**
   * Holds only a message; every other part stays as the one-argument ErrorInfo constructor leaves
   * it.
   */
  public RemoteSqlException(String message) {
    this(new ErrorInfo(message));
  }

  RemoteSqlException(ErrorInfo info) {
    super(info.message);
    this.info = info;
  }

  public static class Builder {
    private final ErrorInfo.Builder info = new ErrorInfo.Builder();

    public Builder setCategory(ErrorCategory category) {
      info.category(category);
      return this;
    }

    public Builder setCode(int code) {
      info.code(code);
      return this;
    }

    public Builder setMessage(String message) {
      // Passes an empty argument array, so ErrorInfo.Builder gets no values for the text.
      info.message(message, new Object[0]);
      return this;
    }

    public Builder setProperty(String name, String value) {
      info.property(name, value);
      return this;
    }

    public RemoteSqlException build() {
      return new RemoteSqlException(info.build());
    }
  }
}
