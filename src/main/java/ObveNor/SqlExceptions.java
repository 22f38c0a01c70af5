package ObveNor;

final class SqlExceptions {
  static ProtocolException create(int code, ErrorCategory category, String pattern, Object... args) {
    return ErrorFactory.toException(Messages.error(pattern, args).code(code).category(category).build());
  }

  static ProtocolException create(String pattern, Object... args) {
    return create(0, ErrorCategory.SQL, pattern, args);
  }

  static ProtocolException wrap(Throwable e, int code, ErrorCategory category, String pattern, Object... args) {
    return ExceptionWrapper.wrapWithInfo(e, Messages.error(pattern, args).code(code).category(category).build());
  }
}
