package ObveNor;

/**
 * Represents a remote file
 */
public class RemoteFile {

	private String userName = "";
	private String groupName = "";
	private String fileName = "";
	private String path = "";
	private String linkTarget = "";
	/**
	 * The default of 0xFFFF sets every bit that the permission checks below test for.
	 */
	private int mode = 0xFFFF;

	private FileOwner owner = null;

	public RemoteFile() {
	}

	public RemoteFile(String userName, String groupName, String fileName,
			String path, int mode) {
		super();
		this.userName = userName;
		this.groupName = groupName;
		this.fileName = fileName;
		this.path = path;
		this.mode = mode;

		linkTarget = "";
	}

	public String getUserName() {
		return userName;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		// If the path is null or empty, it is reported as the root "/". A sample is a new
		// RemoteFile() whose path is left at "".
		return (StringUtil.isNullOrEmpty(path)) ? "/" : path;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	public String getLoginName() {
		return userName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLinkTarget(String linkTarget) {
		this.linkTarget = linkTarget;
	}

	public RemoteFile copy() {
		RemoteFile f = new RemoteFile(userName, groupName, fileName,
				 path, mode);
		f.linkTarget = linkTarget;
		// The owner reference is shared between the copies, not duplicated.
		f.owner = owner;
		return f;
	}

	public boolean isExecutable() {
		return (mode & 0x01) == 0x01;
	}

	public boolean isWritable() {
		return (mode & 0x02) == 0x02;
	}

	/**
	 * Gets a value indicating whether the file is readable by its owner
	 */
	public boolean isOwnerReadable() {
		return (mode & 0x0100) == 0x0100;
	}

	/**
	 * Gets a value indicating whether the file is readable by its group
	 * 
	 */
	public boolean isGroupReadable() {
		return (mode & 0x0200) == 0x0200;
	}

	/**
	 * Gets a value indicating whether the file is readable by other users
	 */
	public boolean isOtherReadable() {
		return (mode & 0x0400) == 0x0400;
	}

	/**
	 * Gets the permission string format of a regular file
	 */
	public String getFilePermissions() {
		// Only these three read bits are tested, and they decide between two fixed strings. Any
		// one of them set gives the writable form "-rw-r--r--".
		return (isOwnerReadable() ||
			 isOtherReadable() ||
			 isGroupReadable())
			 ? "-rw-r--r--" : "-r--r--r--";
	}

	/**
	 * Gets the permission string format of a directory
	 */
	public String getDirectoryPermissions() {
		return (isExecutable() || isWritable())
			 ? "drwxr-xr-x" : "dr-xr-xr-x";
	}

	/**
	 * Sets the owner of the file
	 */
	public void setOwner(FileOwner value) {
		owner = value;
	}

	/**
	 * Clones the object
	 * 
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This goes through copy(), so a CloneNotSupportedException is never thrown here.
		return copy();
	}
}
