/*
 * Transport protocols a ProtocolError can name; HTTP is the only one.
 */
package ObveNor;

public enum Protocol {
  HTTP
}
