package ObveNor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Provides methods useful for creating log files within a directory on disk.
 * Uses a date/time pattern as the file name. Writes raw bytes to the logs.
 */
class FileLogger implements LogWriter {

	/**
	 * This lock is static, so it serialises file creation across all FileLogger instances. That
	 * stops two loggers from claiming the same numbered file name at once.
	 */
	private static Object LOCK = new Object();

	// Base path of the current log file, without extension
	private String currentFile = "";

	// The directory pattern as resolved when the log file is opened
	private String resolvedDirectory = "";

	private String directoryPattern = "";
	private boolean enabled = false;
	private String filePattern = "%Timestamp%";
	private boolean deleteAfterCreate = false;
	private LogSink sink = null;
	private boolean ignoreErrors = false;

	private static String defaultName = "";
	/**
	 * defaultName and openCount are declared but not read by any method shown.
	 */
	private static int openCount = 0;

	public static String currentTimestamp() {
		return CurrentTime.format("yyyy-MM-dd-HH-mm-ss-SSS");
	}

	/**
	 * Creates an instance of FileLogger
	 */
	public FileLogger(LogSink sink) {
		super();
		this.sink = sink;
	}

	/**
	 * Resets the current file
	 */
	public void resetCurrentFile() {
		currentFile = "";
	}

	/**
	 * Gets a value indicating whether the logger is currently writing to a log
	 * file
	 */
	public boolean hasCurrentFile() {
		return !currentFile.equals("");
	}

	/**
	 * Gets a value indicating whether the directory pattern is empty
	 * 
	 */
	public boolean isDirectoryPatternEmpty() {
		return directoryPattern.length() == 0;
	}

	/**
	 * Gets a value indicating whether to ignore file exceptions
	 */
	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}

	/**
	 * Sets a value indicating whether to ignore file exceptions
	 */
	public void setIgnoreErrors(boolean value) {
		ignoreErrors = value;
	}

	/**
	 * Gets the base path of the current log file. The directory value is
	 * resolved and the pattern expanded
	 */
	public String getCurrentFile() {
		return currentFile;
	}

	/**
	 * Gets the resolved directory if a log file is open, otherwise the
	 * directory pattern
	 */
	public String getEffectiveDirectory() {
		if (hasCurrentFile()) {
			// already resolved
			return resolvedDirectory;
		} else {
			return directoryPattern;
		}
	}

	/**
	 * Gets the directory pattern used by the log
	 */
	public String getDirectoryPattern() {
		return directoryPattern;
	}

	/**
	 * Sets the directory pattern used by the log
	 */
	public void setDirectoryPattern(String value) {
		directoryPattern = value;
	}

	/**
	 * Gets the file name pattern used for creating log files
	 */
	public String getFilePattern() {
		return filePattern;
	}

	/**
	 * Sets the file name pattern used for creating log files
	 */
	public void setFilePattern(String value) {
		filePattern = value;
	}

	/**
	 * Gets whether to delete the log file right after it is created
	 */
	public boolean isDeleteAfterCreate() {
		return deleteAfterCreate;
	}

	/**
	 * Sets whether to delete the log file right after it is created
	 */
	public void setDeleteAfterCreate(boolean value) {
		deleteAfterCreate = value;
	}

	/**
	 * Appends the string to the log file. Creates the file if it does not
	 * exist.
	 */
	public void writeString(String suffix, String value) throws FileAccessException {
		if (value != null && value.length() != 0) {
			// Only non-empty strings are written. Text that goes to the sink is trimmed of blank
			// line pairs, but the file gets the full bytes.
			byte[] buf = StringUtil.toBytes(value);

			appendToFile(suffix, buf, 0, buf.length);
			sendToSink(suffix, buf, 0, buf.length, true);
		}
	}

	/**
	 * Appends the byte array to the log file, creating it if necessary. Appends
	 * the suffix to the base filename.
	 */
	public void writeBytes(String suffix, byte[] buffer) throws FileAccessException {
		writeBounded(suffix, buffer, 0, buffer.length);
	}

	/**
	 * Appends the byte array to the log file, creating it if necessary. Appends
	 * the suffix to the base filename.
	 */
	public void writeBounded(String suffix, byte[] buffer, int offset,
			int length) throws FileAccessException {
		// Data is clamped to the buffer end. For example, with a 10-byte buffer, offset 8 and
		// length 5, only 2 bytes are written.
		if (buffer != null && offset < buffer.length && length > 0) {
			int sz = Math.min(buffer.length - offset, length);
			if (sz <= 0) {
				return;
			}
			appendToFile(suffix, buffer, offset, sz);
			sendToSink(suffix, buffer, offset, sz, false);
		}
	}

	/**
	 * Creates the log directory if necessary and a new log file from the
	 * file pattern
	 */
	public void openLogFile() throws FileAccessException {
		// resolve the directory pattern
		resolvedDirectory = expandPattern(sink, directoryPattern);

		String dir = resolvedDirectory;
		try {
			// ensure directory existence.
			dir = new File(dir).getCanonicalPath();
			// The trailing separator is needed because the file name is appended to dir directly.
			if (!dir.endsWith("" + File.separatorChar))
				dir += File.separatorChar;
			new File(dir).mkdirs();
		} catch (Exception e) {
			if (ignoreErrors) {
				return;
			}
			String msg = "Cannot create log directory \"" + dir + "\": "
					+ StringUtil.getMessage(e);
			throw new FileAccessException(701, msg);
		}

		// now resolve the file pattern
		String pattern = filePattern;
		if (pattern == null)
			pattern = "";
		// A null or empty file pattern falls back to the timestamp macro.
		if (pattern.length() <= 0) {
			pattern = "%Timestamp%";
		}

		String fileName = dir + expandPattern(sink, pattern);

		synchronized (LOCK) {
			File f = new File(fileName + ".log");
			try {
				// The base name is tried first, then the suffixes -2 through -2000. For example,
				// if x.log and x-2.log exist, x-3.log is created and the base name becomes x-3.
				if (!f.exists() && f.createNewFile()) {
					// created the base file
				} else {
					// look for another file up to 2000 files deep
					int index = 2;
					boolean found = false;
					for (; index <= 2000; index++) {
						f = new File(fileName + '-' + index + ".log");
						if (!f.exists() && f.createNewFile()) {
							found = true;
							break;
						}
					}

					// When ignoreErrors is set, a failure leaves currentFile unchanged, so earlier
					// writes carry on to the old file, or are skipped if no file is open.
					if (!found) {
						if (ignoreErrors) {
							return;
						}
						String msg = "Cannot create log file in directory \""
								+ dir
								+ "\": access denied or too many duplicate logs detected.";
						throw new FileAccessException(701,
								msg);
					} else {
						fileName = fileName + '-' + index;
					}
				}
			} catch (Exception e) {
				if (ignoreErrors) {
					return;
				}
				String msg = "Cannot create log file in directory \"" + dir
						+ "\": " + StringUtil.getMessage(e);
				throw new FileAccessException(701, msg);
			}
		}

		// delete the new file if told to do so
		currentFile = fileName;
		if (deleteAfterCreate) {
			try {
				new File(currentFile + ".log").delete();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	/**
	 * Expands a log directory/file pattern to look for special command keywords
	 */
	private String expandPattern(LogSink sink, String pattern) {
		// Patterns shorter than two characters cannot hold a macro and are returned unchanged,
		// including null.
		if (pattern == null || pattern.length() <= 1)
			return pattern;

		StringBuffer sb = new StringBuffer();
		StringBuffer kw = new StringBuffer();
		boolean inMacro = false;

		char[] buf = pattern.toCharArray();
		for (int i = 0; i < buf.length; i++) {
			char c = buf[i];

			if (inMacro) {
				// Text between a pair of '%' signs is a macro name. Timestamp, Date and
				// "date:<format>" are built in, and any other name is offered to the sink.
				if (c == '%') {
					// complete the macro
					inMacro = false;
					String token = kw.toString();
					kw.setLength(0);

					// interpret the macro
					if (token.equalsIgnoreCase("Timestamp"))
						sb.append(currentTimestamp());
					else if (token.equalsIgnoreCase("Date"))
						sb.append(CurrentTime.format("yyyy-MM-dd"));
					else if (token.toLowerCase().startsWith("date:"))
						sb
								.append(CurrentTime.format(token.substring(5)));
					else {
						// An unknown macro is emitted with its leading '%'. inMacro is then set
						// back to true, so the closing '%' starts a new macro. For example, "%x%y"
						// with no sink match gives "%x" followed by whatever "y" expands to.
						if (sink == null || !sink.expandMacro(sb, token)) {
							// output the token if we failed
							sb.append('%' + token);
							inMacro = true;
						}
					}
				} else {
					kw.append(c);
				}
			} else {
				if (c == '%')
					inMacro = true;
				else
					sb.append(c);
			}
		}

		// flush unprocessed keywords
		if (inMacro) {
			sb.append('%');
		}

		// unfinished tokens
		if (kw.length() > 0) {
			sb.append(kw.toString());
		}

		return sb.toString();
	}

	/**
	 * Gets the log extension from the user's token
	 */
	private String normalizeExtension(String extension) {
		// This throws on an empty extension. A leading dot is dropped, so ".log" becomes "LOG".
		if (extension.charAt(0) == '.') {
			return extension.substring(1).toUpperCase();
		} else {
			return extension.toUpperCase();
		}
	}

	/**
	 * Writes log bytes to file
	 */
	private void appendToFile(String extension, byte[] buffer, int offset,
			int length) {
		// don't log when no log file is open
		if (currentFile.length() == 0) {
			return;
		}

		// file write
		FileOutputStream fs = null;
		try {
			// Each write opens the file in append mode and closes it again, so no handle is kept
			// between writes.
			fs = new FileOutputStream(currentFile + extension, true);
			fs.write(buffer, offset, length);
		} catch (Exception e) {
			if (ignoreErrors) {
				return;
			}
			String msg = "Unable to write log file " + currentFile + ": "
					+ StringUtil.getMessage(e);
			throw new FileAccessException(701, msg);
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends incoming log buffer to the sink based on the extension
	 */
	private void sendToSink(String extension, byte[] buffer, int offset,
			int length, boolean isText) {
		// send to the sink
		if (sink != null) {
			if (isText) {
				// Locate the start by skipping all empty lines
				// Locate the end by skipping all empty lines
				while (length >= 2) {
					if (buffer[offset] == ByteConstants.CRLF[0]
							&& buffer[offset + 1] == ByteConstants.CRLF[1]) {
						offset += 2;
						length -= 2;
					} else if (buffer[offset + length - 2] == ByteConstants.CRLF[0]
							&& buffer[offset + length - 1] == ByteConstants.CRLF[1]) {
						length -= 2;
					} else {
						break;
					}
				}
				if (length <= 0)
					return;
			}

			// The caller's array is passed through only when the whole array is being sent.
			// Otherwise the range is copied into a new array first.
			if (offset == 0 && length == buffer.length) {
				sink.receive(normalizeExtension(extension), buffer);
			} else {
				byte[] arr = new byte[length];
				System.arraycopy(buffer, offset, arr, 0, length);
				sink.receive(normalizeExtension(extension), arr);
			}
		}
	}

	@Override
	public void writeBinary(String extension, byte[] buffer, int offset, int length) {
		// The ".dat" prefix keeps binary output in files separate from the text logs.
		writeBounded(".dat" + extension, buffer, offset, length);
	}

	@Override
	public void write(String extension, byte[] buffer, int offset, int length) {
		writeBounded(extension, buffer, offset, length);
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	@Override
	public int getLevel() {
		return enabled ? 3 : 1;
	}

	@Override
	public void log(int priority, String text, String source) {
		if (enabled) {
			// write the string
			if (!text.endsWith("\n")) {
				text = text + "\r\n";
			}
			writeBytes(".log", StringUtil.toBytes(text));
		}
	}
}
