/*
 * Log levels; WARNING is the only one.
 */
package ObveNor;

public enum Logging {
  WARNING
}
