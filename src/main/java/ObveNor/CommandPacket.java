package ObveNor;

import java.nio.charset.Charset;

/**
 * Represents a MySQL protocol command packet
 */
public class CommandPacket extends ClientPacket {
	private int command = -1;
	private String argument = null;
	private String secondArgument = null;
	private byte flag = 0;
	private short option = 0;
	private long statementId = 0;
	private long count = 0;
	private byte[] data = null;

	private CommandPacket() {
	}

	/**
	 * Parses the input into a command packet
	 */
	public static CommandPacket parse(byte[] input, Charset charset)
			throws CommandPacketException {
		// Any exception thrown while reading, including a truncated packet, is wrapped in
		// CommandPacketException with code 1.
		PacketReader reader = new PacketReader(input);
		try {
			CommandPacket packet = new CommandPacket();
			packet.readHeader(reader);

			// The command byte is read after the header has been consumed by packet.readHeader. The
			// switch below decides which fields are filled, and codes it does not handle keep their
			// default values.
			packet.command = reader.readUnsignedByte();

			switch (packet.command) {
			case 2: // COM_INIT_DB
				packet.argument = reader.readRemainingString(charset);
				break;
			case 3: // COM_QUERY
			case 22: // COM_STMT_PREPARE
				packet.argument = reader.readRemainingString(charset);
				break;
			case 12: // COM_PROCESS_KILL
			case 25: // COM_STMT_CLOSE
			case 26: // COM_STMT_RESET
				packet.statementId = reader.readUnsignedInt();
				break;
			case 4: // COM_FIELD_LIST

				// null value
				PacketBuffer tempBuf = new PacketBuffer();
				// An empty string is encoded into tempBuf, and its bytes are passed as the
				// terminator for the table-name read.
				PacketBuilder.writeNullTerminatedString(tempBuf, "", charset);

				// table name
				packet.argument = PacketBuilder.readTerminatedString(reader, charset,
						tempBuf.toByteArray().length);

				// stuff after null value
				if (reader.hasRemaining()) {
					packet.secondArgument = reader.readRemainingString(
							charset);
				}
				break;
			case 5: // COM_CREATE_DB
			case 6: // COM_DROP_DB
				packet.argument = reader.readRemainingString(charset);
				break;
			case 7: // COM_REFRESH
			case 8: // COM_SHUTDOWN
				packet.flag = (byte) reader.readUnsignedByte();
				break;
			case 23: // COM_STMT_EXECUTE
				packet.statementId = reader.readUnsignedInt();
				// Everything left after the statement id is kept as raw bytes, and the bytes are
				// not interpreted here.
				packet.data = reader.readBytes(reader.remaining());
				break;
			case 24: // COM_STMT_SEND_LONG_DATA
				packet.statementId = reader.readUnsignedInt();
				packet.count = reader.readUnsignedShort();
				packet.data = reader.readBytes(reader.remaining());
				break;
			case 27: // SET_OPTION
				packet.option = (short) reader.readUnsignedShort();
				break;
			case 28: // COM_STMT_FETCH
				packet.statementId = reader.readUnsignedInt();
				packet.count = reader.readUnsignedInt();
				break;
			}
			return packet;

		} catch (Exception ex) {
			throw new CommandPacketException(1,
					"Cannot read the command packet.", ex);
		}
	}

	/**
	 * Gets the command
	 */
	public int getCommand() {
		return command;
	}

	/**
	 * Gets the command name
	 */
	public String getCommandName() {
		return commandNameOf(command);
	}

	/**
	 * Gets the command name of the input id
	 */
	public static String commandNameOf(int command) {
		// Codes outside 0..28 map to an empty string, so toString also returns an empty string for
		// unknown commands.
		switch (command) {
		case 0:
			return "COM_SLEEP";
		case 1:
			return "COM_QUIT";
		case 2:
			return "COM_INIT_DB";
		case 3:
			return "COM_QUERY";
		case 4:
			return "COM_FIELD_LIST";
		case 5:
			return "COM_CREATE_DB";
		case 6:
			return "COM_DROP_DB";
		case 7:
			return "COM_REFRESH";
		case 8:
			return "COM_SHUTDOWN";
		case 9:
			return "COM_STATISTICS";
		case 10:
			return "COM_PROCESS_INFO";
		case 11:
			return "COM_CONNECT";
		case 12:
			return "COM_PROCESS_KILL";
		case 13:
			return "COM_DEBUG";
		case 14:
			return "COM_PING";
		case 15:
			return "COM_TIME";
		case 16:
			return "COM_DELAYED_INSERT";
		case 17:
			return "COM_CHANGE_USER";
		case 18:
			return "COM_BINLOG_DUMP";
		case 19:
			return "COM_TABLE_DUMP";
		case 20:
			return "COM_CONNECT_OUT";
		case 21:
			return "COM_REGISTER_SLAVE";
		case 22:
			return "COM_STMT_PREPARE";
		case 23:
			return "COM_STMT_EXECUTE";
		case 24:
			return "COM_STMT_SEND_LONG_DATA";
		case 25:
			return "COM_STMT_CLOSE";
		case 26:
			return "COM_STMT_RESET";
		case 27:
			return "COM_SET_OPTION";
		case 28:
			return "COM_STMT_FETCH";
		default:
			return "";
		}
	}

	/**
	 * Gets the command argument
	 */
	public String getArgument() {
		return argument;
	}

	/**
	 * Gets the binary data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Gets the statement id
	 */
	public long getStatementId() {
		return statementId;
	}

	/**
	 * Gets the command and its argument as string
	 */
	@Override
	public String toString() {
		// A null argument is printed as empty rather than as "null".
		switch (command) {
		case 2: // COM_INIT_DB
			return "Database: " + (argument == null ? "" : argument);
		case 3: // COM_QUERY
		case 22: // COM_STMT_PREPARE
			return "SQL: " + (argument == null ? "" : argument);
		case 4: // COM_FIELD_LIST
			return "Table: " + (argument == null ? "" : argument);
		case 5: // COM_CREATE_DB
		case 6: // COM_DROP_DB
			return "Database: " + (argument == null ? "" : argument);
		default:
			return getCommandName();
		}
	}
}
