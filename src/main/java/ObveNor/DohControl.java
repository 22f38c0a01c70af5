/*
 * Controls a DoH client: an active flag and sending a raw query.
 */
package ObveNor;

interface DohControl {
  boolean isActive();

  void setActive(boolean _active);

  void sendQuery(byte[] _data) throws QueryException;
}
