package ObveNor;

/**
 * The database the engine runs SQL on: its JDBC URL.
 */
final class EngineConfig {
  final String url;

  EngineConfig(String url) {
    // The URL goes to DriverManager unchanged on each connect.
    this.url = url;
  }
}
