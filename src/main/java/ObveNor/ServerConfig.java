package ObveNor;

import java.util.Map;

/**
 * The server's settings: the engine and accounts logins use, and how account passwords are kept.
 */
class ServerConfig {
  // "native": the account keeps SHA1(SHA1(password)) as hex, "*" in front allowed; "plain": the password.
  static String passwordScheme = "native";

  AuthProvider authProvider;
  QueryEngine engine;
  UserAccounts accounts;

  /**
   * Puts the user's engine in engine[0]; the login then checks the accounts the ConnectionRegistry
   * holds for that connection.
   */
  interface AuthProvider {
    void authenticate(String remoteAddress, String user, String password, boolean[] isAdmin,
        StringBuilder database, QueryEngine[] engine, Map<String, String> properties);
  }
}
