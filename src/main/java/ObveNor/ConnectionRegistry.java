/*
 * Shared maps of connections keyed by remote address and failed login counts keyed by host; both
 * are ConcurrentHashMaps, so threads can update them concurrently.
 */
package ObveNor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's connections by remote address ("host:port"), and failed logins counted per host.
 */
class ConnectionRegistry {
  final Map<String, Connection> connections = new ConcurrentHashMap<>();
  final Map<String, Integer> failedLogins = new ConcurrentHashMap<>();

  Connection getConnection(String remoteAddress) {
    return connections.get(remoteAddress);
  }

  String getHost(Object remoteAddress) {
    String s = String.valueOf(remoteAddress);
    int colon = s.lastIndexOf(':');
    return colon < 0 ? s : s.substring(0, colon);
  }

  int getPort(Object remoteAddress) {
    String s = String.valueOf(remoteAddress);
    int colon = s.lastIndexOf(':');
    return colon < 0 ? 0 : Integer.parseInt(s.substring(colon + 1));
  }

  void recordFailedLogin(String host) {
    // merge starts a host at 1 and adds 1 on each later failure, atomically per key.
    failedLogins.merge(host, 1, Integer::sum);
  }

  static class Connection {
    UserAccounts accounts;

    UserAccounts getAccounts() {
      return accounts;
    }
  }
}
