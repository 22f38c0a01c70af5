package ObveNor;

import org.apache.calcite.avatica.proto.Common;
import org.apache.calcite.avatica.proto.Requests;

/**
 * Schema lookup on the server and the client's own metadata properties.
 */
final class CatalogSupport {
  /**
   * Properties are stored by exact name; a later put replaces the earlier value.
   */
  static void setProperty(ConnectionMetaData metaData, String name, Object value) {
    metaData.properties.put(name, value);
  }

  static Object getProperty(ConnectionMetaData metaData, String name) {
    return metaData.properties.get(name);
  }

  // names match in any case; the server's spelling is kept as the internal name
  static SchemaInfo findSchema(PhoenixConnection connection, String catalog, String schema) throws ProtocolException {
    Requests.SchemasRequest.Builder request = Requests.SchemasRequest.newBuilder().setConnectionId(connection.config.connectionId);
    // Without a catalog, the request carries no catalog filter.
    if (catalog != null) {
      request.setCatalog(catalog).setHasCatalog(true);
    }
    for (Common.Row row : connection.query(request.build()).getFirstFrame().getRowsList()) {
      // Column 0 of each row holds the schema name.
      String name = row.getValue(0).getScalarValue().getStringValue();
      if (StringUtil.equalsIgnoreCase(name, schema)) {
        SchemaInfo info = new SchemaInfo(name);
        // The matched row's spelling is stored, not the caller's, e.g. "Sales" is found for
        // "SALES".
        info.attributes.put("other:internalname", name);
        return info;
      }
    }
    // null when no schema matches.
    return null;
  }
}
