package ObveNor;

/** A template error found at parse time: the element's name, the message and the element. */
public class ParseException extends ProtocolException {
  public final ParserContext element;

  public ParseException(String name, String message, ParserContext element) {
    super(name, message);
    this.element = element;
  }
}
