/*
 * Mutable error record, built either directly from a message or through Builder, whose setters
 * return the builder for chaining. The builder fills one instance, so build and create return the
 * same object, and setter calls made afterwards still change it.
 */
package ObveNor;

import java.util.Hashtable;

/**
 * An error's code, category, message and properties.
 */
public class ErrorInfo {
  public int code;
  public ErrorCategory category;
  public String message;
  public final Hashtable<String, String> properties = new Hashtable<>();

  public ErrorInfo(String message) {
    this.message = message;
  }

  public static class Builder {
    private final ErrorInfo info = new ErrorInfo(null);

    public Builder code(int code) {
      info.code = code;
      return this;
    }

    public Builder category(ErrorCategory category) {
      info.category = category;
      return this;
    }

    public Builder message(String pattern, Object[] args) {
      // Messages.format fills the pattern from args; the callers shown pass an empty array.
      info.message = Messages.format(pattern, args);
      return this;
    }

    public Builder property(String name, String value) {
      info.properties.put(name, value);
      return this;
    }

    public ErrorInfo build() {
      return info;
    }

    public ErrorInfo create() {
      return build();
    }
  }
}
