package ObveNor;

import com.google.protobuf.Message;
import org.apache.calcite.avatica.proto.Common;

/**
 * Wraps one request in the WireMessage the Avatica server reads: the request's class name and its bytes.
 */
public class RequestFactory {
  private final Message request;

  public RequestFactory(Message request) {
    this.request = request;
  }

  /**
   * The name is the request's Avatica class name, which the server reads to choose the parser for
   * the wrapped bytes.
   */
  public byte[] createRequest() {
    return Common.WireMessage.newBuilder()
        .setName(MetadataUtil.requestClassName(MetadataUtil.descriptorName(request)))
        .setWrappedMessage(request.toByteString())
        .build()
        .toByteArray();
  }
}
