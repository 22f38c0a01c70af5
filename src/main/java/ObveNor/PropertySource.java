/*
 * Looks up the value of a named setting as a string.
 */
package ObveNor;

public interface PropertySource {
  String getProperty(String name);
}
