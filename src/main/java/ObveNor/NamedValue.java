package ObveNor;

/**
 * A pair of a name and a value; the value can be replaced or appended to.
 */
public class NamedValue extends ValueBase
{
  private String name = "";
  private String value = "";

  /**
   * Creates a <code>NamedValue</code> object with an empty string name and an empty string value.
   */
  public NamedValue()
  {
    this("", "");
  }

  /**
   * Creates a <code>NamedValue</code> object with a name and a value.
   * @param paramName the name of this <code>NamedValue</code>
   * @param paramValue the value of this <code>NamedValue</code>
   */
  public NamedValue(String paramName, String paramValue)
  {
    this.name = paramName;
    this.value = paramValue;
  }

  /**
   * @return the name of this NamedValue.
   */
  public String getName()
  {
    return this.name;
  }

  /**
   * Sets the value of this <code>NamedValue</code> object to the given string.
   * @param text the new value of this <code>NamedValue</code> object
   */
  public void setValue(String text)
  {
    this.value = text;
  }

  /**
   * @return the value of this <code>NamedValue</code> object.
   */
  public String getValue()
  {
    return this.value;
  }

  /**
   * Joins with a single space unless the value is still empty, e.g. "a" then "b" gives "a b".
   */
  public void appendValue(String text)
  {
    if (this.value.length() > 0)
      this.value += " ";
    this.value += text;
  }

  /**
   * Same as appendValue, but the space is added only when appendSpace is true.
   */
  public void appendValue(String text, boolean appendSpace)
  {
    if ((this.value.length() > 0) && (appendSpace))
      this.value += " ";
    this.value += text;
  }

  /**
   * Compares names without regard to case; throws if the argument is null.
   */
  public boolean isName(String name)
  {
    return name.equalsIgnoreCase(this.name);
  }
}
