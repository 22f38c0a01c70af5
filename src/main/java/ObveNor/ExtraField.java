/*
 * A ContextField0 parsed from a DER stream using the tag at its current position.
 */
package ObveNor;

class ExtraField extends ContextField0 {
  public void parse(DerInputStream source) {
    parse(source, source.peekTag());
  }
}
