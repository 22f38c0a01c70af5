/*
 * Declares, without implementing, the socket, datagram-packet and file operations that callers use
 * through this interface. These cover usability checks and buffer sizing for TCP and UDP sockets,
 * creating and connecting a DatagramSocket, filling a packet's data window, and locating data
 * files and root directories. Storage lookups report failure as StorageException, socket setup as
 * SocketException or IOException.
 */
package ObveNor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

interface SocketHelper {
  boolean isUsable(DatagramSocket socket);

  void setSendBufferSize(Socket socket, int bytes) throws SocketException;

  void setReceiveBufferSize(Socket socket, int bytes) throws SocketException;

  DatagramSocket createDatagramSocket(InetAddress localAddr, int localPort, boolean reuseAddress) throws IOException;

  void connectDatagramSocket(DatagramSocket socket, InetAddress addr, int port) throws IllegalArgumentException, SecurityException;

  void setDatagramSendBufferSize(DatagramSocket socket, int bytes) throws SocketException;

  void setDatagramReceiveBufferSize(DatagramSocket socket, int bytes) throws SocketException;

  void setPacketData(DatagramPacket packet, byte[] bytes, int offset, int length);

  File getDataDirectory() throws StorageException;

  File resolveFile(String publicId) throws StorageException;

  File[] getRootDirectories();

  RandomAccessFile openRandomAccessFile(String path, long mode) throws IOException;
}
