/*
 * Argument check that throws NullPointerException when the value is null.
 */
package ObveNor;

import java.util.Objects;

final class Checks {
  static void validate(Object value) {
    Objects.requireNonNull(value);
  }
}
