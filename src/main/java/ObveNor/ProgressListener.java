/*
 * Callback that reports progress as a single int value.
 */
package ObveNor;

public interface ProgressListener {
    void onProgress(int current);
}
