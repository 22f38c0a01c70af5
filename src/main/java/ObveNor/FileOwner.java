package ObveNor;

/**
 * The owner of a RemoteFile.
 */
interface FileOwner {
}
