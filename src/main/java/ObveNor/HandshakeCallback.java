package ObveNor;

/**
 * Told when a client's short handshake response hands the connection over (SSL request).
 */
interface HandshakeCallback {
  void onSwitchRequested();
}
