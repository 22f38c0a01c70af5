package ObveNor;

/** A value text in which [name] stands for the context's value of name (empty when it has none). */
public class TemplateParser {
  private final String text;

  public TemplateParser(String text, ParserContext element) {
    this.text = text;
  }

  public boolean hasFormatters() {
    int open = text.indexOf('[');
    return open >= 0 && text.indexOf(']', open) > 0;
  }

  public String evaluate(EvalContext evc) throws ProtocolException {
    StringBuilder out = new StringBuilder();
    int at = 0;
    for (int open = text.indexOf('['); open >= 0; open = text.indexOf('[', at)) {
      int close = text.indexOf(']', open);
      if (close < 0) {
        break;
      }
      String value = evc.values.get(text.substring(open + 1, close).trim());
      out.append(text, at, open).append(value == null ? "" : value);
      at = close + 1;
    }
    return out.append(text, at, text.length()).toString();
  }
}
