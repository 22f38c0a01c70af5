/*
 * Builds Avatica protobuf requests and parses the protobuf replies. Each request class wraps the
 * generated builder of its matching Requests message, and Call sets fields by looking up their
 * protobuf names in that builder's descriptor, so a bad name or value type fails only when set
 * runs. A reply arrives as a WireMessage. unwrap parses the wrapped bytes again with the parser of
 * the response it names. Read failures come back as whatever ExceptionWrapper.wrap builds from the
 * IOException.
 */
package ObveNor;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.calcite.avatica.proto.Common;
import org.apache.calcite.avatica.proto.Requests;
import org.apache.calcite.avatica.proto.Responses;

/**
 * Builders of the Avatica requests MetadataUtil sends, and parsing of the wire messages that come back.
 */
public class RemoteCalls {
  /**
   * Parser of the outer envelope only; unwrap then parses the inner bytes with the parser of the
   * response the envelope names.
   */
  public static final Parser<Common.WireMessage> WIRE_MESSAGE = Common.WireMessage.parser();
  public static final Parser<Responses.CreateStatementResponse> CREATE_STATEMENT_RESPONSE = Responses.CreateStatementResponse.parser();
  public static final Parser<Responses.DatabasePropertyResponse> DATABASE_PROPERTY_RESPONSE = Responses.DatabasePropertyResponse.parser();
  public static final Parser<Responses.ExecuteResponse> EXECUTE_RESPONSE = Responses.ExecuteResponse.parser();
  public static final Parser<Responses.ResultSetResponse> RESULT_SET_RESPONSE = Responses.ResultSetResponse.parser();

  /**
   * Makes no length check. An empty array parses, as protobuf does, into a message with every
   * field at its default.
   */
  public static <T> T parseWire(Parser<T> parser, byte[] data) throws ProtocolException {
    return parseWire(parser, new ByteArrayInputStream(data));
  }

  /**
   * Only IOException is caught. Protobuf's InvalidProtocolBufferException is one, so malformed
   * bytes end up here too.
   */
  public static <T> T parseWire(Parser<T> parser, InputStream data) throws ProtocolException {
    try {
      return parser.parseFrom(data);
    } catch (IOException e) {
      throw ExceptionWrapper.wrap(e);
    }
  }

  /**
   * The wire's name is not checked against the parser here. The caller must pair them, as
   * ErrorResult.parse does by the name's suffix.
   */
  public static <T> T unwrap(Parser<T> parser, Common.WireMessage wire) throws ProtocolException {
    return parseWire(parser, wire.getWrappedMessage().newInput());
  }

  /** The body of a failed call: the server's ErrorResponse, if it sent one. */
  public static class ErrorResult {
    /**
     * Stays null when the wire names some other message type.
     */
    Responses.ErrorResponse response;

    public static ErrorResult parse(byte[] body) throws ProtocolException {
      ErrorResult result = new ErrorResult();
      Common.WireMessage wire = parseWire(WIRE_MESSAGE, body);
      // Matched on the name's suffix only, since a nested response class shows up after a $ in its
      // class name.
      if (wire.getName().endsWith("$ErrorResponse")) {
        result.response = unwrap(Responses.ErrorResponse.parser(), wire);
      }
      return result;
    }

    /**
     * True exactly when an ErrorResponse was found; what the error says is not inspected.
     */
    public boolean needsRetry() {
      return response != null;
    }
  }

  /** A request under construction; fields are set by their names in the Avatica protocol. */
  public static class Call {
    /**
     * The subclass constructor passes in the builder of its concrete Requests message, and
     * subclasses cast it back to that type for typed setters.
     */
    final Message.Builder builder;

    Call(Message.Builder builder) {
      this.builder = builder;
    }

    /**
     * An unknown name yields no field descriptor, so setField fails instead of skipping the field.
     * The boxed value must have the Java type protobuf uses for that field, which is why
     * setMaxRowCount takes a long.
     */
    void set(String field, Object value) {
      builder.setField(builder.getDescriptorForType().findFieldByName(field), value);
    }

    public void setConnectionId(String id) {
      set("connection_id", id);
    }

    public void setStatementId(int id) {
      set("statement_id", id);
    }

    public Message build() {
      return builder.build();
    }
  }

  /**
   * Each subclass only chooses its Requests builder; the connection and statement ids go through
   * Call's setters.
   */
  public static class OpenConnectionRequest extends Call {
    public OpenConnectionRequest() {
      super(Requests.OpenConnectionRequest.newBuilder());
    }

    /**
     * Uses the typed builder's map method rather than set, after casting builder back to its own
     * type.
     */
    public void putInfo(String key, String value) {
      ((Requests.OpenConnectionRequest.Builder) builder).putInfo(key, value);
    }
  }

  public static class CloseConnectionRequest extends Call {
    public CloseConnectionRequest() {
      super(Requests.CloseConnectionRequest.newBuilder());
    }
  }

  public static class DatabasePropertyRequest extends Call {
    public DatabasePropertyRequest() {
      super(Requests.DatabasePropertyRequest.newBuilder());
    }
  }

  public static class CreateStatementRequest extends Call {
    public CreateStatementRequest() {
      super(Requests.CreateStatementRequest.newBuilder());
    }
  }

  public static class CloseStatementRequest extends Call {
    public CloseStatementRequest() {
      super(Requests.CloseStatementRequest.newBuilder());
    }
  }

  public static class CommitRequest extends Call {
    public CommitRequest() {
      super(Requests.CommitRequest.newBuilder());
    }
  }

  public static class RollbackRequest extends Call {
    public RollbackRequest() {
      super(Requests.RollbackRequest.newBuilder());
    }
  }

  public static class PrepareAndExecuteRequest extends Call {
    public PrepareAndExecuteRequest() {
      super(Requests.PrepareAndExecuteRequest.newBuilder());
    }

    public void setSql(String sql) {
      set("sql", sql);
    }

    /**
     * Limits only the first frame of rows. Later frames are sized by FetchRequest.setFrameSize,
     * which sets a differently named field.
     */
    public void setFrameSize(int rows) {
      set("first_frame_max_size", rows);
    }

    /**
     * Takes a long, so the boxed value is a Long rather than an Integer.
     */
    public void setMaxRowCount(long rows) {
      set("max_rows_total", rows);
    }
  }

  public static class FetchRequest extends Call {
    public FetchRequest() {
      super(Requests.FetchRequest.newBuilder());
    }

    public void setFrameSize(int rows) {
      set("frame_max_size", rows);
    }
  }
}
