/*
 * Builds a matcher from a case element and runs the element's compiled children when evaluated.
 * The matcher tests a string against the element's value template in exact, glob or regex mode.
 * The constructor checks the parent and the attributes, and compiles a regex ahead of time when
 * the template has no formatters. matches evaluates the template on each call, so a formatted
 * value follows the EvalContext it is given.
 */
package ObveNor;

import java.util.Enumeration;
import java.util.regex.Pattern;

public class AttributeMatcher implements Evaluable {
  /**
   * These are the element name forms this matcher accepts; the name resolved from them is what
   * getName returns and what prefixes every parse error.
   */
  static final ElementName NAMES =
	new ElementName("case", "rsb:case", "api:case", "arc:case");
  private String name = null;
  private Pattern pattern;
  private TemplateParser valueExpr;
  private int matchMode;
  private ParserContext element;

  public AttributeMatcher(ParserContext element) throws ParseException {
	this.element = element;
	this.name = AttributeMatcher.NAMES.resolve(this.element);
	// Mode 0 is exact, 1 is glob and 2 is regex; exact applies when no match attribute is given.
	this.matchMode = 0;

	Checks.validate(this.element.getParent());
	// The parent must belong to a known namespace; otherwise parsing fails, naming both this
	// element and its parent.
	if (! ElementRules.NAMESPACES.isKnown(this.element.getParent().getNamespace())) {
	  throw new ParseException(getName(), getName() + " cannot be within "
		+ this.element.getParent().getName() + ".", this.element);
	}

	int i = 0;
	Enumeration attrs = this.element.attributes.elements();
	while (attrs.hasMoreElements()) {
	  Attribute attr = (Attribute) attrs.nextElement();
	  String name = attr.getName();
	  String value = attr.getValue();
	  // Only value and match are accepted; any other attribute fails parsing, and value is
	  // required.
	  if (name.equals("value")) {
		this.valueExpr = new TemplateParser(value, this.element);
	  } else if (name.equals("match")) {
		if (value.equals("exact")) {
		  this.matchMode = 0;
		} else if (value.equals("glob")) {
		  this.matchMode = 1;
		} else if (value.equals("regex")) {
		  this.matchMode = 2;
		} else {
		  throw new ParseException(
			getName(),
			"The attribute match can only take the values exact, glob and regex.",
			this.element);
		}
	  } else {
		throw new ParseException(getName(), "Unknown attribute " + name
		  + ".", this.element);
	  }
	  i++;
	}
	if (this.valueExpr == null) {
	  throw new ParseException(getName(),
		"Attribute value must be specified.", this.element);
	}
	compilePattern();
  }

  private void compilePattern()
	throws ParseException {
	// A regex template without formatters cannot change, so it is evaluated with a null context
	// and compiled once here; a bad pattern fails at parse time as a ParseException.
	if ((this.matchMode == 2) && (! this.valueExpr.hasFormatters())) {
	  try {
		this.pattern = Pattern.compile(this.valueExpr.evaluate(null));
	  } catch (ProtocolException | java.util.regex.PatternSyntaxException ex) {
		throw new ParseException(getName(), ex.getMessage(), this.element);
	  }
	}
  }

  @Override
  public void evaluate(EvalContext evc)
	throws ProtocolException {
	evc.enter(this.element.location);
	// Children are evaluated in order, and children with no compiled form are skipped; a
	// ProtocolException is reported through fail before it is rethrown, and leave runs in every
	// case.
	evc.begin(this);
	try {
	  Enumeration children = this.element.getChildren().elements();
	  while (children.hasMoreElements()) {
		ParserContext child = (ParserContext) children.nextElement();
		Evaluable e = (Evaluable) child.compiled;
		if (e != null) {
		  e.evaluate(evc);
		}
	  }
	} catch (ProtocolException ex) {
	  evc.fail(this, ex);
	  throw ex;
	} finally {
	  evc.leave(this);
	}
  }

  public boolean matches(String value, EvalContext evc)
	throws ProtocolException {
	switch (this.matchMode) {
	  case 0:
		// Exact mode compares case-sensitively with String.equals.
		if (value.equals(this.valueExpr.evaluate(evc))) {
		  return true;
		}
		return false;
	  case 1:
		return GlobMatcher
		  .matches(value, this.valueExpr.evaluate(evc));
	  case 2:
		// A formatted template can give a different pattern in each context, so it is compiled
		// again on every call, while a fixed one reuses the pattern from the constructor; find
		// matches anywhere, so ab matches xaby.
		if ((this.valueExpr.hasFormatters()) || (this.pattern == null)) {
		  this.pattern = Pattern.compile(this.valueExpr.evaluate(evc));
		}
		return this.pattern.matcher(value).find();
	}
	return false;
  }

  public String getName() {
	return this.name;
  }
}
