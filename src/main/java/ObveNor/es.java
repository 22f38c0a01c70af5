package ObveNor;

/**
 * The owner of a RemoteFile.
 */
interface es {
}
