package ObveNor;

/**
 * Runs a request, and once more after a failure when asked to.
 */
public class RetryRunner {
  private final PhoenixConnection connection;
  private final ResponseListener request;

  public RetryRunner(PhoenixConnection connection, ResponseListener request) {
    this.connection = connection;
    this.request = request;
  }

  public void run(boolean retry) throws Exception {
    try {
      request.execute();
    } catch (Exception e) {
      if (!retry) {
        throw e;
      }
      connection.log(3, Logging.WARNING, "Retrying after: " + StringUtil.getMessage(e));
      // Retries only once: a second failure propagates, and the first is only logged.
      request.execute();
    }
  }
}
