package ObveNor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Builds the server packets
 */
class PacketBuilder {

    public static int maxPacketSize = 4194304;

    public static byte[] createAuthSwitchPacket(byte packetNumber, byte[] seed, String pluginName) throws Exception {
		PacketBuffer  packet = new PacketBuffer();
		
		try {
	        packet.writeByte(0xFE);
	        writeNullTerminatedString(packet, pluginName, MysqlCharset.DEFAULT);
	        packet.write(seed, 0, seed.length);
	        packet.writeByte(0);
	        return addPacketHeader(packet, packetNumber);
		}
		catch (Exception e) {
			throw ExceptionWrapper.create(new ErrorInfo(Messages.localize("Error creating auth switch request packet.")));
		}
    }
    
    /**
     * Returns the OK packet.
     * byte 	OK packet header: 0
     * int<lenenc>	affectedRows
     * int<lenenc>	lastInsertId
     * int<2>	serverStatus
     * int<2>	warningCount
     * string<lenenc>	message
     * 
     * @return the OK packet
     */
    public static byte[] createOkPacket(byte packetNumber, int affectedRows, int lastInsertId, int warningCount, String message, boolean moreResults, Charset encoding) {
		PacketBuffer  packet = new PacketBuffer();
		byte[] buffer;
		
		try {
			writeLengthEncodedInteger(packet, 0);
			writeLengthEncodedInteger(packet, affectedRows);
			writeLengthEncodedInteger(packet, lastInsertId);
			
			// We write the flag
			int statusFlags = 2;
			if (moreResults) {
				statusFlags |= 8;
			}
			packet.writeShort(statusFlags);
		
	        packet.writeShort(warningCount);
	        if (message == null) {
	            message = String.format("Records: %d Warnings: %d", affectedRows, warningCount);
	        }
	        writeLengthEncodedString(packet, message, encoding);
	        buffer = addPacketHeader(packet, packetNumber);
		} 
        catch (Exception e) {
        	buffer = (new byte[] {7, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0});
		}
        
        return buffer;
    }
    
    /**
     * Returns an ERROR packet.
     * byte<1> - ERR header: ff
     * int<2>	error code
     * string[1]	sql state marker: #
     * string[5]	sql state
     * string<EOF>	error message
     *
     * @return the ERROR packet
     */
    public static byte[] createErrorPacket(byte packetNumber, ErrorDescriptor error, Charset encoding) {
		PacketBuffer  packet = new PacketBuffer();
		byte[] buffer;
		
		try {
	        packet.writeByte(0xFF);
	        packet.writeShort(error.getErrorCode());
	        packet.writeByte('#');
	        packet.writeString(error.getSqlState(), encoding);
	        packet.writeString(error.getMessage(), encoding);
	        buffer = addPacketHeader(packet, packetNumber);
		}
        catch (Exception e) {
        	buffer = new byte[] {10, 0, 0, 1, (byte) 255, 23, 4, 35, 48, 56, 83, 48, 49, 0};
		}
        
        return buffer;
    }
    
    /**
     * Returns an EOF packet.
     * byte - EOF header: 0xfe
     * int <2> warning count
     * int <2> Status Flags 
     * 
     * @return an EOF packet
     * @throws ProtocolException
     */
    public static byte[] createEofPacket(PacketBuffer  outBuffer, byte packetNumber, int warningCount, int statusFlags, boolean moreResults) throws ProtocolException {
        try {
			outBuffer.writeByte(0xFE);
			outBuffer.writeShort(warningCount);

			if (moreResults) {
				statusFlags |= 8;
			}
			
			outBuffer.writeShort(statusFlags);
		    
		    return addPacketHeader(outBuffer, packetNumber);
		} 
        catch (Exception e) {
        	throw ExceptionWrapper.wrapWithInfo(e, new ErrorInfo(Messages.localize("Error creating EOF packet.")));
		}
    }
    
    /**
     * Writes a row of data to an output stream.
     * 
     * @param out - The stream.
     * @param values - The row values.
     * @param mode - Value mode passed to the row; -1 writes BLOB values as raw bytes.
     * @param encoding - Encoding to use for output.
     */
    public static void writeRow(PacketOutput out, RowData values, int mode, Charset encoding) throws Exception {
		writeRowValues(out, values, mode, encoding, null);
    }
    
    /**
     * Writes a row of data to a stream, optionally (if valueBuffer is not null) using the buffer
     * to store intermediate data, mainly to avoid the creation of many short-lived byte arrays.
     * 
     * @param out - The stream.
     * @param values - The row values.
     * @param mode - Value mode passed to the row; -1 writes BLOB values as raw bytes.
     * @param encoding - Encoding to use for output.
     * @param valueBuffer - Buffer to hold byte data between calls.
     */
    public static void writeRowValues(PacketOutput out, RowData values, int mode, Charset encoding, ValueBuffer valueBuffer) throws Exception {
    	boolean binary = values.isBinary();
    	int bitmapOffset = 2;
    	int numFields = values.getColumnCount();
    	int bitmapLength = ((numFields + 7 + bitmapOffset) / 8);
    	
    	if (binary) {
    		byte[] nullBitMap = new byte[bitmapLength];
    		
    		// Packet header byte
    		out.writeByte(0);
    		
    		// Add NULL bitmap
    		for (int i = 0; i < numFields; i++) {
    			if (values.getValue(i) == null) {
    				// Set the bit in byte
    				int bytePos = (i + bitmapOffset) / 8;
    				int bitPos = (i + bitmapOffset) % 8;
    				nullBitMap[bytePos] |= (1 << bitPos);
    			}
    		}
    		
    		// Write NULL bitmap
    		out.write(nullBitMap);
    	}
    	
    	String text = null;
    	for (int i = 0; i < numFields; i++) {
    		FieldInfo field = values.getField(i);
    		if (binary) {
    			// write binary values
    			BinaryValueWriter.write(field.getType(), out, encoding, i, values);
    		}
    		else {
        		if (mode == -1 && field.getType() == 252) {
        			byte[] data = (byte[]) values.getValue(i);
        			if (data != null) {
        				writeLengthEncodedInteger(out, data.length);
        				out.write(data);
        			}
        			else {
        				// NULL
        				writeNullValue(out);
        			}
        		}
        		else {
	        		text = null;
	        		try {
	        			text = values.getString(mode, i);
	        		}
	        		finally {
	        			// If string value is NULL then we write the NULL value byte (251)
		        		if (text == null) {
		        			writeNullValue(out);
		        		}
		        		else {
		        			if (valueBuffer != null) {
		        				valueBuffer.writeString(out, text);
		        			}
		        			else {
		        				writeLengthEncodedString(out, text, encoding);
		        			}
		        		}
	        		}
        		}
        	}
        }
    }
    
    /**
     * Returns a packet where the header contains the number of columns in the dataset to be returned.
     * The format of this packet is:
     * int<lenenc> 	field_count
     * int<lenenc> 	extra
     * 
     * @param outBuffer - A buffer in which to write the packet
     * @param packetNumber - The number to be written into the packet header
     *
     * @return A Byte array representing this packet
     * @throws ProtocolException
     */
    public static byte[] createResultSetHeaderPacket(PacketBuffer  outBuffer, byte packetNumber, int fieldCount, int[] extra) throws ProtocolException {
    	try {
			writeLengthEncodedInteger(outBuffer, fieldCount);
			if (extra != null) {
		        if (extra.length == 1) {
		            writeLengthEncodedInteger(outBuffer, extra[0]);
		        }
	    	}
	        return addPacketHeader(outBuffer, packetNumber);
		} 
    	catch (Exception e) {
    		throw ExceptionWrapper.wrapWithInfo(e, new ErrorInfo(Messages.localize("Error creating result set header packet.")));
		}
    }
    
    public static byte[] createFieldPackets(byte packetNumber, FieldList fields, boolean moreResults, Charset encoding, int maxLength) throws ProtocolException {
    	PacketBuffer  outBuffer = new PacketBuffer();
    	try {
    		PacketBuffer  subBuffer = new PacketBuffer();
            for (int i = 0; i < fields.getFieldCount();) {
    			FieldInfo field = fields.getField(i++);
    			outBuffer.write(PacketBuilder.createFieldPacket(subBuffer, packetNumber++, field, null, true, encoding));
    			subBuffer.reset();
            }
            outBuffer.write(PacketBuilder.createEofPacket(subBuffer, packetNumber, 0, 0, moreResults));
            return outBuffer.toByteArray();
		} 
    	catch (Exception e) {
    		throw ExceptionWrapper.wrapWithInfo(e, new ErrorInfo(Messages.localize("Error creating field packet.")));
		}
    }
    
    public static byte[] createFieldPacket(PacketBuffer  outBuffer, byte packetNumber, FieldInfo field, String schema, boolean sendDefault, Charset encoding) throws ProtocolException {
        try {
			writeLengthEncodedString(outBuffer, "def", encoding);
			if (schema == null) {
				schema = "";
			}
	        writeLengthEncodedString(outBuffer, schema, encoding);// Schema
	        writeLengthEncodedString(outBuffer, ((field.getTable() == null) ? "" : field.getTable()), encoding);// Table
	        writeLengthEncodedString(outBuffer, ((field.getOriginalTable() == null) ? "" : field.getOriginalTable()), encoding);// Org table
	        writeLengthEncodedString(outBuffer, ((field.getName() == null) ? "" : field.getName()), encoding);// Name
	        writeLengthEncodedString(outBuffer, ((field.getOriginalName() == null) ? "" : field.getOriginalName()), encoding);// Org name
	        
	        outBuffer.writeByte(0xC);// Filler 
	        outBuffer.writeShort(field.getCharsetNumber());
	        outBuffer.writeInt(field.getLength());
	        
	        int typ = field.getType();
			if (typ == 16) {
				typ = 3;
			}
	        outBuffer.writeByte(typ);
	        
	        outBuffer.writeShort(field.getFlags());
	        outBuffer.writeByte(field.getDecimals());
	        
	        outBuffer.writeShort(0); // unused
	        
	        if (sendDefault) {
	        	outBuffer.writeByte(1);
	        	outBuffer.writeByte('0');
	        }
	        
	        return addPacketHeader(outBuffer, packetNumber);
		} 
        catch (Exception e) {
        	throw ExceptionWrapper.wrapWithInfo(e, new ErrorInfo(Messages.localize("Error creating field packet.")));
		}
    }
    
    public static byte[] createPrepareOkPackets(byte packetNumber, PreparedStatementInfo statement, boolean moreResults, Charset encoding, int maxLength) throws ProtocolException {
    	PacketBuffer  outBuffer = new PacketBuffer();
    	PacketBuffer  subBuffer = new PacketBuffer();
    	try {
            // Write statement header
	    	subBuffer.writeByte(0);
    		subBuffer.writeInt(statement.getStatementId());
    		subBuffer.writeShort(statement.getColumnCount());
    		subBuffer.writeShort(statement.getParameterCount());
    		subBuffer.writeByte(0);
    		subBuffer.writeShort(0);
            outBuffer.write(PacketBuilder.addPacketHeader(subBuffer, packetNumber++));
            subBuffer.reset();
    	}
        catch (Exception e) {
        	throw ExceptionWrapper.wrap(e);
		}
        
    	try {
	    	// write the parameters definitions
	    	if (statement.getParameterCount() > 0) {
	        	// write the parameters field definitions
	    		for (int i=0; i<statement.getParameterCount(); i++) {
	    			FieldInfo field = statement.getParameter(i);
	    			outBuffer.write(PacketBuilder.createFieldPacket(subBuffer, packetNumber++, field, "", false, encoding));
	    			subBuffer.reset();
	    		}
	    		// write the parameter EOF packet
	            outBuffer.write(PacketBuilder.createEofPacket(subBuffer, packetNumber++, 0, 0, moreResults));
	            subBuffer.reset();
	    	}
	    	
	    	// write the fields definitions
	    	if (statement.getColumnCount() > 0) {
	        	// write the column field definitions
	    		for (int i=0; i<statement.getColumnCount(); i++) {
	    			FieldInfo field = statement.getColumn(i);
	    			outBuffer.write(PacketBuilder.createFieldPacket(subBuffer, packetNumber++, field, "", false, encoding));
	    			subBuffer.reset();
	    		}
	    		// write the result EOF packet
	            outBuffer.write(PacketBuilder.createEofPacket(subBuffer, packetNumber++, 0, 0, moreResults));

	    	}
	    	
            // Return the completed result packets
	        return outBuffer.toByteArray();

    	}
    	catch (Exception e) {
    		throw ExceptionWrapper.wrap(e);
    	}
    }
    
    public static byte[] addPacketHeader(PacketOutput  outBuffer, byte packetNumber) throws ProtocolException {
        try {
			byte[] payload = outBuffer.toByteArray();
			int packetLen = payload.length;
			byte[] header = new byte[4];
			header[0] = (byte) (packetLen & 0xff);
			header[1] = (byte) ((packetLen >>> 8) & 0xff);
			header[2] = (byte) ((packetLen >>> 16) & 0xff);
			header[3] = packetNumber;
			ByteArrayOutputStream packetBuffer = new ByteArrayOutputStream();
			try {
				packetBuffer.write(header);
				packetBuffer.write(payload);
			}
			catch (IOException e) {
			}
			
			return packetBuffer.toByteArray();
		} 
        catch (Exception e) {
        	throw ExceptionWrapper.wrapWithInfo(e, new ErrorInfo("Cannot write bytes to the stream."));
		}
    }
    
    public static String readLengthEncodedString(PacketInput  inBuffer, Charset encoding) throws Exception {
    	int len = (int)readLengthEncodedInteger(inBuffer);
    	if (len >= 0) {
    		return inBuffer.readString(len, encoding);
    	}
    	return null;
    }
    
    public static long readLengthEncodedInteger(PacketInput  inBuffer) throws IOException {
        int firstByte = inBuffer.readUnsignedByte();
        if (firstByte < 251) {
            return firstByte;
        }
        if (firstByte == 251) {
            return -1;
        }
        if (firstByte == 0xfc) {
            return inBuffer.readUnsignedShort();
        }
        if (firstByte == 0xfd) {
            return inBuffer.readMedium();
        }
        if (firstByte == 0xfe) {
            return inBuffer.readLong();
        }
        return 0;
    }
    
	public static String readTerminatedString(PacketInput  inBuffer, Charset encoding, int termLength)
			throws IOException {
		ByteArrayOutputStream str = new ByteArrayOutputStream();
		boolean end = false;
		int b;
		while (inBuffer.hasRemaining()) {
			b = inBuffer.readUnsignedByte();
			
			// Look for the terminator
			if (b == 0) {
				end = true;
				for (int i = 1; i < termLength; i++) {
					int next = inBuffer.readUnsignedByte();
					if (next != 0) {
						end = false;
						str.write(new byte[i], 0, i);
						b = next;
						break;
					}
				}
				if (end) {
					break;
				}
			}
			str.write(b);
		}
		byte[] bytes = str.toByteArray();
		return PacketInput.decode(bytes, 0, bytes.length, encoding);

	}
    
    public static void writeLengthEncodedString(PacketOutput  o, String val, Charset encoding) throws ProtocolException {
    	try {
			if (val == null) {
				o.writeByte(251);
			}
	        else {
	            // Write the length of the output string
	            byte[] bytes = PacketOutput.encode(val, encoding);
	            if (bytes == null) {
	            	throw ExceptionWrapper.create(new ErrorInfo("Cannot write bytes to the stream."));
	            }
	            
	            writeLengthEncodedInteger(o, bytes.length);
	            // Write the output string
	            o.write(bytes);
	        }
		} 
    	catch (IOException e) {
    		throw ExceptionWrapper.wrap(e);
		}
    }
    
    public static void writeLengthEncodedInteger(PacketOutput  o, long val) throws IOException {
        if (val < 251) {
            o.writeByte((int)val);
        }
        else if (val < 0xFFFF) {
            o.writeByte(0xFC);
            o.writeShort((int)val);
        }
        else if (val < 0xFFFFFF) {
            o.writeByte(0xFD);
            o.writeMedium((int)val);
        }
        else {
            o.writeByte(0xFE);
            o.writeLong(val);
        }
    }
    
    public static void writeNullTerminatedString(PacketOutput  o, String val, Charset encoding) throws Exception {
        o.writeString(val+"\u0000", encoding);
    }
    
    public static byte[] generateAuthSeedPart1() {
    	return randomNonZeroBytes(8);
    }
    
    public static byte[] generateAuthSeedPart2() {
    	return randomNonZeroBytes(12);
    }
    
    public static boolean isCachingSha2Password(String authPluginName) {
    	return "caching_sha2_password".equalsIgnoreCase(authPluginName);
    }
    
    private static byte[] randomNonZeroBytes(int count) {
    	byte[] bytes = MetadataUtil.randomBytes(count);
    	for (int i = 0; i < bytes.length; i++) {
    		byte b = (byte) (bytes[i] & 0x7f);
    		bytes[i] = (b == 0) ? 1 : b;
    	}
    	return bytes;
    }
	
	private static void writeNullValue(PacketOutput out) throws IOException {
		// NULL is a marker to distinguish from 0-length Strings
		out.writeByte(251);
	}
	
	public static class ValueBuffer implements ByteSink {
		private StringEncoder enc;
		private byte[] buffer;
		private int length;
		
		public ValueBuffer(Charset charEncoding) {
			this.enc = new StringEncoder(4096, charEncoding, this);
			this.buffer = null;
		}
		
	    public void writeString(PacketOutput out, String val) throws ProtocolException {
			try {
				if (val == null) {
					writeNullValue(out);
				}
				else if (val.length() == 0) {
					writeLengthEncodedInteger(out, 0);
				}
		        else {
					
					// Encode the string into the buffer
					this.enc.encode(val);
					this.enc.flush();

					// Write the string length
					writeLengthEncodedInteger(out, this.length);
					
					// Write the buffered data
					out.write(this.buffer, 0, this.length);
					
					// Reset the buffer
					reset();
		        }
			} 
			catch (Exception e) {
        		throw ExceptionWrapper.wrap(e);
			}
	    }

		private void reset() throws Exception {
			this.length = 0;
		}
		
		@Override
		public void write(byte[] data, int offset, int len) throws Exception {
			if (buffer == null) {
				buffer = new byte[len];
				length = 0;
			}
			else if (buffer.length < (length + len)) {
				byte[] newBuffer = new byte[length + len];
				System.arraycopy(buffer, 0, newBuffer, 0, length);
				buffer = newBuffer;
			}
			System.arraycopy(data, offset, buffer, length, len);
			length += len;
		}
		
	}
}
