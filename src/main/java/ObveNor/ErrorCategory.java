/*
 * Categories that ErrorInfo uses to classify an error.
 */
package ObveNor;

public enum ErrorCategory {
  SQL, DATA_SOURCE, METADATA, CORE
}
