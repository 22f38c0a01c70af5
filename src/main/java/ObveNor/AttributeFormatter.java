/*
 * Base for formatters that take exactly one attribute value: formatAttribute rejects more than one
 * value and a missing or null first value, then passes that value and the parameters to the
 * subclass's format method.
 */
package ObveNor;

public abstract class AttributeFormatter
{
  public abstract String format(String value, String[] args)
    throws ProtocolException;

  public String formatAttribute(String[] attrValues, String[] parameters)
    throws ProtocolException
  {
    try
    {
      if (attrValues.length > 1)
        throw new ProtocolException(
          StringUtil.classNameOf(this),
          "This formatter accepts only single valued attributes.");
      if ((attrValues.length < 1) || (attrValues[0] == null))
        throw new ProtocolException(
          StringUtil.classNameOf(this),
          "The attribute does not exist. This formatter cannot be called with nonexistent attributes.");
      return format(attrValues[0], parameters);
    }
    catch (Exception ex)
    {
      throw new ProtocolException(
        StringUtil.classNameOf(this),
          StringUtil.getMessage(ex));
    }
  }
}
