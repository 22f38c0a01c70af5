package ObveNor;

class kob extends ExecutionResult {
}
