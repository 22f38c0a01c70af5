/*
 * The modules a log line can be tagged with; PROTOCOL is the only one.
 */
package ObveNor;

public enum LogModule {
  PROTOCOL
}
