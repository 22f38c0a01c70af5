package ObveNor;

/**
 * What an engine shares with the server beside its settings; nothing yet.
 */
final class EngineContext {
}
