/*
 * Runs the server side of one connection's login handshake. createHandshakePacket builds the
 * greeting and keeps the joined scramble. handleHandshakeResponse parses the client's reply, and
 * handleAuthSwitch takes the reply to a switch request. Both reply paths end in
 * finishAuthentication, which checks the password and returns an OK or an error packet. The
 * scramble and handshakeInfo fields carry state between these calls, so createHandshakePacket must
 * run before any reply is handled. setLogger must be called before a reply reaches
 * finishAuthentication, which logs with no null check.
 */
package ObveNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

final class AuthenticationHandler {
  /**
   * Holds seedPart1 followed by seedPart2. It is replaced on each createHandshakePacket call and
   * read both by verifyPassword and by the auth-switch packet.
   */
  private byte[] scramble;           // scramble challenge sent to client
  /**
   * Null until createHandshakePacket sets SentScramble. It becomes AuthSwitch when a switch packet
   * is returned, and Authenticated only after both the password and the flag checks pass.
   */
  private AuthState state;  // current handshake state
  /**
   * Filled piecewise by handleHandshakeResponse. finishAuthentication reads userName and
   * capabilityFlags from it again after an auth switch, so it must outlive the first reply.
   */
  private HandshakeInfo handshakeInfo = new HandshakeInfo();
  private SessionLogger logger;           // session logger for emitting messages
  private AuthFailureListener listener;       // callback for authentication failures
  private final String remoteAddress;             // client address used in logging
  private final ServerConfig config;
  private final ConnectionRegistry accountRegistry;
  private boolean authSwitchPending = false; // set when the handshake was handed to the callback

  public AuthenticationHandler(String remoteAddress, ServerConfig config, ConnectionRegistry accountRegistry) {
    this.remoteAddress = remoteAddress;
    this.config = config;
    this.accountRegistry = accountRegistry;
  }

  public void setLogger(SessionLogger logger) {
    this.logger = logger;
  }

  public void setListener(AuthFailureListener listener) {
    this.listener = listener;
  }

  /**
   * Writes the greeting body in a fixed order: a leading constant, the null-terminated server
   * version, maxPacketSize, seedPart1 and a zero byte, then the low half of the flags. Next come
   * two constants, the high half of the flags, another constant byte, ten zero bytes, seedPart2
   * and a zero byte, and the plugin name. addPacketHeader then frames the body with sequenceId.
   */
  private static byte[] buildInitialHandshake(byte sequenceId, int maxPacketSize,
                                               byte[] seedPart1, byte[] seedPart2, boolean doSsl, boolean useCompression)
      throws Exception {
    PacketBuffer pb = new PacketBuffer();
    pb.writeByte(10);
    PacketBuilder.writeNullTerminatedString(pb, SystemVariables.SERVER_VERSION, MysqlCharset.DEFAULT);
    pb.writeInt(maxPacketSize);
    pb.writeBytes(seedPart1);
    pb.writeByte(0);
    int capFlags = 565768;
    if (doSsl) {
      // 2048 is the SSL capability bit, the same bit that handleHandshakeResponse reads to decide
      // on a callback hand-off; it is set only when SSL is offered.
      capFlags |= 2048;
    }
    if (useCompression) {
      // 32 is the compression capability bit.
      capFlags |= 32;
    }
    // Only the low 16 bits go here. With SSL and compression the flags are 565768|2048|32 =
    // 567848, which splits into 43560 here and 8 at the later high-half write.
    pb.writeShort(capFlags & 65535);
    pb.writeByte(33);
    pb.writeShort(2);
    // The shift by 16 and the mask keep bits 16 to 31; for 567848 this writes 8.
    pb.writeShort(capFlags >>> 16 & 65535);
    pb.writeByte(21);
    byte[] unused = new byte[10];
    pb.writeBytes(unused);
    pb.writeBytes(seedPart2);
    pb.writeByte(0);
    // The greeting always names mysql_native_password, which is also the plugin that
    // handleHandshakeResponse switches caching_sha2 clients to.
    PacketBuilder.writeNullTerminatedString(pb, "mysql_native_password", MysqlCharset.DEFAULT);
    return PacketBuilder.addPacketHeader(pb, sequenceId);
  }

  /**
   * Each call makes a fresh two-part seed, so calling it again replaces the scramble that later
   * replies are checked against. Only the low 8 bits of sequenceId are kept.
   */
  public byte[] createHandshakePacket(int sequenceId, int maxPacketSize,
                                      boolean doSsl, boolean useCompression)
      throws Exception {
    byte[] seedPart1 = PacketBuilder.generateAuthSeedPart1();
    byte[] seedPart2 = PacketBuilder.generateAuthSeedPart2();
    // The stored scramble must keep the same part order as the packet, because verification and
    // the auth-switch packet both use this joined array.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    baos.write(seedPart1);
    baos.write(seedPart2);
    scramble = baos.toByteArray();

    byte[] packet = buildInitialHandshake((byte) sequenceId, maxPacketSize,
        seedPart1, seedPart2, doSsl, useCompression);
    // The state is set only after the packet is built, so an exception while building leaves the
    // previous state in place.
    state = AuthState.SentScramble;
    return packet;
  }

  /**
   * Shared tail of both reply paths. It lets the configured provider choose the engine and account
   * list, verifies the password, and returns an OK or error packet numbered
   * Sequences.next(sequenceId). clearPassword is non-null only for the clear-password plugin;
   * otherwise authResponse is checked against scramble.
   */
  private byte[] finishAuthentication(byte sequenceId, String clearPassword, byte[] authResponse) {
    // If an authentication provider is configured, let it pick the user's engine and accounts.
    if (config.authProvider != null) {
      String engineUser = handshakeInfo.userName;
      StringBuilder engineDb = new StringBuilder();
      boolean[] isAdmin = new boolean[]{false};
      QueryEngine[] engineResult = new QueryEngine[1];
      // Only the user name goes to the provider, with a null password. The arrays and the
      // StringBuilder are output slots, and of these only engineResult is read afterwards.
      config.authProvider.authenticate(remoteAddress, engineUser, null, isAdmin, engineDb, engineResult, new HashMap<String, String>());
      // These write into config rather than locals, so verifyPassword reads this connection's
      // accounts straight after.
      config.engine = engineResult[0];
      config.accounts = accountRegistry.getConnection(remoteAddress).getAccounts();
    }
    if (verifyPassword(handshakeInfo.userName, clearPassword, authResponse, scramble)) {
      String successText = Messages.format("User {0} connected from {1}:{2}.",
          handshakeInfo.userName, accountRegistry.getHost(remoteAddress),
          "" + accountRegistry.getPort(remoteAddress));
      logger.log(2,
          remoteAddress,
          successText);
      // This is checked only after a correct password. If bit 512 is clear in the client's flags,
      // the reply is a protocol error instead of OK, and state stays unchanged.
      if ((handshakeInfo.capabilityFlags & 512) == 0) {
        ServerError error = ServerError.PROTOCOL_ERROR.withMessage("The protocol version must greater than 4.1.");
        return PacketBuilder.createErrorPacket(Sequences.next(sequenceId), error, MysqlCharset.DEFAULT);
      }
      state = AuthState.Authenticated;
      return PacketBuilder.createOkPacket(Sequences.next(sequenceId),
          0, 0, 0, "", false, MysqlCharset.DEFAULT);
    } else {
      String failText = Messages.format("Access denied for user '{0}'@'{1}'. {2}",
          handshakeInfo.userName, accountRegistry.getHost(remoteAddress), "Invalid username or password.");
      logger.log(0,
          remoteAddress, failText);
      // Failed logins are recorded by host alone, without the port.
      accountRegistry.recordFailedLogin(accountRegistry.getHost(remoteAddress));
      if (listener != null) {
        listener.onAuthFailure("MySQL", handshakeInfo.userName);
      }
      ServerError error = ServerError.ACCESS_DENIED.withMessage(failText);
      return PacketBuilder.createErrorPacket(Sequences.next(sequenceId), error, MysqlCharset.DEFAULT);
    }
  }

  /**
   * Handles the client's answer to the auth-switch packet. It takes the whole payload as the auth
   * response and verifies it with no clear password. It reuses the user name and flags from the
   * earlier handshake reply, so handleHandshakeResponse must have run first.
   */
  public byte[] handleAuthSwitch(byte[] packet) {
    PacketReader buffer = new PacketReader(packet);
    byte sequenceId = 0;
    byte[] authResponse = null;
    try {
      // Read authentication switch response
      int length = buffer.readLength();
      sequenceId = (byte) buffer.readByte();
      // Exactly the header length is read as the response; for example, a length of 20 yields a
      // 20-byte response.
      authResponse = buffer.readBytes(length);
    } catch (IOException e) {
      logger.log(
          0, remoteAddress,
          "Invalid authentication switch request packet");
      // If the read failed before the sequence byte, sequenceId is still 0, so the error packet is
      // numbered Sequences.next(0).
      return PacketBuilder.createErrorPacket(
          Sequences.next(sequenceId),
          ServerError.PROTOCOL_ERROR.withMessage("Invalid authentication switch request packet"),
          MysqlCharset.DEFAULT);
    }

    return finishAuthentication(sequenceId, null, authResponse);
  }

  // method returns response to send to client
  //  returns null if the handshake was handed to the callback
  public byte[] handleHandshakeResponse(byte[] packet, SystemVariables variables, HandshakeCallback handshakeCallback) {
    // Parses the reply in order: length, sequence byte, flags, max packet size, charset id, 23
    // skipped bytes, user name, length-prefixed auth response, the database when flagged, and the
    // plugin name. The packet size and charset are written into variables as parsing goes, so an
    // error partway through can leave some of them already set.
    PacketReader buffer = new PacketReader(packet);
    byte sequenceId = 0;
    String clearPassword = null;
    byte[] authResponse = null;
    try {
      // Read handshake response
      int length = buffer.readLength();
      sequenceId = (byte) buffer.readByte();
      handshakeInfo.capabilityFlags = buffer.readInt();
      // A packet that ends right after the flags, with bit 2048 set, is handed off instead of
      // parsed. The same test repeats after the skipped bytes.
      if (!buffer.hasRemaining() &&
          (handshakeInfo.capabilityFlags & 2048) >
              0) {
        // short packet with flag 2048: hand the connection to the callback
        handshakeCallback.onSwitchRequested();
        authSwitchPending = true;
        return null;
      }
      int maxPacketSize = variables.getInt(SystemVariables.MAX_ALLOWED_PACKET, PacketBuilder.maxPacketSize);
      int clientMaxPacketSize = buffer.readInt();
      logger.log(2,
          remoteAddress,
          Messages.format("The client max packet size is {0}.", clientMaxPacketSize));
      // The result is the smaller of the server setting and the client's value, floored at zero.
      // For example, server 16777216 and client 1073741824 give 16777216, and a negative client
      // value gives 0.
      maxPacketSize = Math.min(Math.max(0, clientMaxPacketSize), maxPacketSize);
      variables.set(SystemVariables.MAX_ALLOWED_PACKET, "" + maxPacketSize);
      int charsetId = buffer.readByte();
      MysqlCharset charSet = MysqlCharset.forId(charsetId);
      // An unknown charset id stops parsing with a protocol error; MAX_ALLOWED_PACKET has already
      // been updated by then.
      if (charSet == null) {
        String error =
            Messages.format("The Charset {0} is not supported", charsetId);
        logger.log(
            0,
            remoteAddress,
            error);
        return PacketBuilder.createErrorPacket(
            Sequences.next(sequenceId),
            ServerError.PROTOCOL_ERROR.withMessage(error),
            MysqlCharset.DEFAULT);
      }
      // Both charsets follow the client's id, and every later string in this packet is decoded
      // with that charset and its char width.
      variables.set(SystemVariables.CLIENT_CHARSET, charSet.getName());
      variables.set(SystemVariables.RESULTS_CHARSET, charSet.getName());
      // skip 23 unused bytes..
      buffer.readBytes(23);
      if (!buffer.hasRemaining() &&
          (handshakeInfo.capabilityFlags & 2048) >
              0) {
        // short packet with flag 2048: hand the connection to the callback
        handshakeCallback.onSwitchRequested();
        authSwitchPending = true;
        return null;
      }
      handshakeInfo.userName = PacketBuilder.readTerminatedString(
          buffer,
          charSet.getJavaName(),
          charSet.getCharWidth());

      byte[] password = null;
      // The auth response is length-prefixed, unlike the terminated strings around it. The cast
      // keeps only the low 32 bits of the decoded length.
      length = (int) PacketBuilder.readLengthEncodedInteger(buffer);
      password = buffer.readBytes(length);
      authResponse = password;
      // The database is read only when bit 8 is set; otherwise handshakeInfo.database keeps its
      // previous value, which is null on a new handler.
      if ((handshakeInfo.capabilityFlags & 8)
          > 0) {
        handshakeInfo.database = PacketBuilder.readTerminatedString(
            buffer,
            charSet.getJavaName(),
            charSet.getCharWidth());
      }
      handshakeInfo.authPluginName = PacketBuilder.readTerminatedString(
          buffer,
          charSet.getJavaName(),
          charSet.getCharWidth());
      // A caching_sha2 client is not verified here. state becomes AuthSwitch, the recorded plugin
      // is overwritten, and the reply carries the stored scramble, so the client's answer must
      // then go to handleAuthSwitch.
      if (PacketBuilder.isCachingSha2Password(handshakeInfo.authPluginName)) {
        // ask the client to switch to mysql_native_password
        state = AuthState.AuthSwitch;
        handshakeInfo.authPluginName = "mysql_native_password";
        return PacketBuilder.createAuthSwitchPacket(
            Sequences.next(sequenceId),
            scramble,
            "mysql_native_password");
      }
      // For any plugin other than clear-password, clearPassword stays null and the raw bytes are
      // checked against the scramble.
      if (password != null && handshakeInfo.authPluginName != null) {
        if (TextUtils.equalsIgnoreCase("mysql_clear_password", handshakeInfo.authPluginName)) {
          // For the clear-password plugin the auth response holds the password itself as a
          // terminated string.
          clearPassword = PacketBuilder.readTerminatedString(
              new PacketInput(password),
              charSet.getJavaName(),
              charSet.getCharWidth());
        }
      }
    } catch (Exception e) {
      // The log gets LogFormatter.describe of the exception, while the client only sees
      // StringUtil.getMessage. sequenceId is the byte read before the failure, or 0 if the failure
      // came first.
      String logText = Messages.format(
          "Invalid handshake authentication packet, {0}.", LogFormatter.describe(e));
      logger.log(
          0,
          remoteAddress,
          logText);
      String replyText = Messages.format(
          "Invalid handshake authentication packet, {0}.", StringUtil.getMessage(e));
      return PacketBuilder.createErrorPacket(
          Sequences.next(sequenceId),
          ServerError.PROTOCOL_ERROR.withMessage(replyText),
          MysqlCharset.DEFAULT);
    }

    return finishAuthentication(sequenceId, clearPassword, authResponse);
  }

  /**
   * Values parsed from the client's reply. It is an inner class, so each instance belongs to one
   * handler.
   */
  class HandshakeInfo {
    public int capabilityFlags;
    public String userName;
    public String authPluginName;
    public String database;
  }

  public AuthState getState() {
    return state;
  }

  public boolean isAuthSwitchPending() {
    return authSwitchPending;
  }

  public String getDatabase() {
    return handshakeInfo.database;
  }

  public String getUserName() {
    return handshakeInfo.userName;
  }

  /**
   * Returns false without logging when there is no account list or the user is not in it.
   * Otherwise ScrambleVerifier compares against the stored hash using the global passwordScheme:
   * it checks the plain text when clearPassword is set and the scrambled response otherwise. Any
   * exception from the verifier is logged and counts as a failed check.
   */
  private boolean verifyPassword(String userName, String clearPassword, byte[] authResponse, byte[] scramble) {
    UserAccount account = null;

    if (config.accounts != null) {
      account = config.accounts.findUser(userName);
    }
    if (null == account) {
      return false;
    }
    try {
      ScrambleVerifier verifier = new ScrambleVerifier(authResponse, scramble, account.getPasswordHash(), ServerConfig.passwordScheme);
      return clearPassword != null ? verifier.verifyClear(clearPassword) : verifier.verify();
    } catch (Exception e) {
      String message = Messages.format("Access denied for user '{0}'@'{1}'. {2}", userName, accountRegistry.getHost(remoteAddress), StringUtil.getMessage(e));
      logger.log(0, remoteAddress, message);
      return false;
    }
  }
}
