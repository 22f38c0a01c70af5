// Stand-in for Apache Phoenix's query server, for MetadataUtil and RequestState: Avatica's own
//   HttpServer (avatica-server) with a JdbcMeta over an in-memory H2 database (user SA, no
//   password), protobuf serialization, on 127.0.0.1. As Phoenix does, column lists carry KEY_SEQ
//   (the column's place in the primary key, null off the key), taken from H2's primary keys.
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=ObveNor.PhoenixStandIn -Dexec.args=<port>
package ObveNor;

import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.calcite.avatica.ColumnMetaData;
import org.apache.calcite.avatica.MetaImpl;
import org.apache.calcite.avatica.jdbc.JdbcMeta;
import org.apache.calcite.avatica.remote.Driver;
import org.apache.calcite.avatica.remote.LocalService;
import org.apache.calcite.avatica.server.HttpServer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

public class PhoenixStandIn extends JdbcMeta {
  public PhoenixStandIn(String url) throws SQLException {
    super(url, "SA", "");
    DriverManager.getConnection(url, "SA", "").close();
  }

  // port 0 takes a free one
  public static HttpServer start(int port) throws SQLException {
    // These H2 tables live only in memory and are gone when the process ends, unlike Phoenix,
    // whose tables are kept in HBase.
    HttpServer server = new HttpServer.Builder<Server>()
        .withPort(port)
        .withHandler(new LocalService(new PhoenixStandIn("jdbc:h2:mem:phoenix;DB_CLOSE_DELAY=-1")), Driver.Serialization.PROTOBUF)
        .withServerCustomizers(List.of(s -> ((ServerConnector) s.getConnectors()[0]).setHost("127.0.0.1")), Server.class)
        .build();
    server.start();
    return server;
  }

  public static void main(String[] args) throws Exception {
    HttpServer server = start(Integer.parseInt(args[0]));
    System.out.println("Phoenix stand-in at http://127.0.0.1:" + server.getPort());
    server.join();
  }

  @Override
  public MetaResultSet getColumns(ConnectionHandle ch, String catalog, Pat schemaPattern, Pat tableNamePattern, Pat columnNamePattern) {
    MetaResultSet columns = super.getColumns(ch, catalog, schemaPattern, tableNamePattern, columnNamePattern);
    List<ColumnMetaData> described = new ArrayList<>(columns.signature.columns);
    described.add(MetaImpl.columnMetaData("KEY_SEQ", described.size(), Short.class, true));
    List<Object> rows = new ArrayList<>();
    try {
      DatabaseMetaData metaData = getConnection(ch.id).getMetaData();
      for (Object row : columns.firstFrame.rows) {
        Object[] values = (Object[]) row;
        Object[] extended = Arrays.copyOf(values, values.length + 1);
        try (ResultSet keys = metaData.getPrimaryKeys((String) values[0], (String) values[1], (String) values[2])) {
          while (keys.next()) {
            if (keys.getString("COLUMN_NAME").equals(values[3])) {
              extended[values.length] = keys.getShort("KEY_SEQ");
            }
          }
        }
        rows.add(extended);
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
    return MetaResultSet.create(ch.id, columns.statementId, true,
        Signature.create(described, null, List.of(), columns.signature.cursorFactory, columns.signature.statementType),
        Frame.create(0, true, rows));
  }
}
