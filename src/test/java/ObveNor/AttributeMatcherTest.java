package ObveNor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class AttributeMatcherTest {

  private static AttributeMatcher caseOf(String parent, String... attrs) throws ParseException {
    ParserContext element = new ParserContext(new ParserContext(null, parent), "rsb:case");
    for (int i = 0; i < attrs.length; i += 2) {
      element.attributes.add(new Attribute(attrs[i], attrs[i + 1]));
    }
    return new AttributeMatcher(element);
  }

  @Test
  void matchesExactGlobRegexAndContextValues() throws Exception {
    EvalContext evc = new EvalContext();
    AttributeMatcher glob = caseOf("rsb:select", "match", "glob", "value", "a*");
    assertEquals("rsb:case", glob.getName());
    assertTrue(glob.matches("abc", evc));
    assertFalse(glob.matches("xbc", evc));
    assertTrue(caseOf("rsb:select", "match", "glob", "value", "*b?d").matches("abxbcd", evc));
    assertFalse(caseOf("api:select", "match", "glob", "value", "a?c").matches("abbc", evc));
    AttributeMatcher exact = caseOf("rsb:select", "value", "abc");
    assertTrue(exact.matches("abc", evc));
    assertFalse(exact.matches("abcd", evc));
    assertTrue(caseOf("arc:select", "match", "regex", "value", "b.").matches("abc", evc));
    AttributeMatcher ref = caseOf("rsb:select", "match", "exact", "value", "v-[x]");
    evc.values.put("x", "1");
    assertTrue(ref.matches("v-1", evc));
    evc.values.put("x", "2");
    assertFalse(ref.matches("v-1", evc));
    AttributeMatcher refRegex = caseOf("rsb:select", "match", "regex", "value", "^[x]$");
    assertTrue(refRegex.matches("2", evc));
    evc.values.put("x", "3");
    assertFalse(refRegex.matches("2", evc));
  }

  @Test
  void evaluateRunsChildrenAndReportsFailure() throws Exception {
    List<String> log = new ArrayList<>();
    EvalContext evc = new EvalContext() {
      @Override public void enter(String location) { log.add("enter " + location); super.enter(location); }
      @Override public void begin(Evaluable e) { log.add("begin"); super.begin(e); }
      @Override public void fail(Evaluable e, ProtocolException ex) { log.add("fail"); super.fail(e, ex); }
      @Override public void leave(Evaluable e) { log.add("leave"); super.leave(e); }
    };
    ParserContext element = new ParserContext(new ParserContext(null, "rsb:select"), "case");
    element.location = "t.rsb:4";
    element.attributes.add(new Attribute("value", "a"));
    new ParserContext(element, "rsb:set").compiled = (Evaluable) c -> log.add("one");
    new ParserContext(element, "text");
    new ParserContext(element, "rsb:set").compiled = (Evaluable) c -> log.add("two");
    AttributeMatcher matcher = new AttributeMatcher(element);
    matcher.evaluate(evc);
    assertEquals(List.of("enter t.rsb:4", "begin", "one", "two", "leave"), log);
    assertNull(evc.failure);

    ProtocolException boom = new ProtocolException("child", "boom");
    new ParserContext(element, "rsb:throw").compiled = (Evaluable) c -> { throw boom; };
    log.clear();
    assertSame(boom, assertThrows(ProtocolException.class, () -> matcher.evaluate(evc)));
    assertEquals(List.of("enter t.rsb:4", "begin", "one", "two", "fail", "leave"), log);
    assertSame(boom, evc.failure);
    assertEquals("t.rsb:4", evc.failureLocation);
    assertTrue(evc.active.isEmpty());
  }

  @Test
  void parseErrors() {
    String[][] cases = {
      {"rsb:select", "Unknown attribute other.", "value", "a", "other", "b"},
      {"rsb:select", "The attribute match can only take the values exact, glob and regex.",
        "value", "a", "match", "fuzzy"},
      {"rsb:select", "Attribute value must be specified.", "match", "glob"},
      {"rsb:select", null, "match", "regex", "value", "a(b"},
      {"div", "rsb:case cannot be within div.", "value", "a"},
      {"xsl:select", "rsb:case cannot be within xsl:select.", "value", "a"},
    };
    for (String[] c : cases) {
      String[] attrs = java.util.Arrays.copyOfRange(c, 2, c.length);
      ParseException ex = assertThrows(ParseException.class, () -> caseOf(c[0], attrs));
      assertEquals("rsb:case", ex.source);
      assertEquals("rsb:case", ex.element.getName());
      if (c[1] != null) {
        assertEquals(c[1], ex.getMessage());
      }
    }
  }

  static class Upper extends AttributeFormatter {
    @Override
    public String format(String value, String[] args) throws ProtocolException {
      if (value.isEmpty()) {
        throw new IllegalStateException("empty");
      }
      return value.toUpperCase() + args.length;
    }
  }

  @Test
  void formatterTakesOneValue() throws Exception {
    Upper f = new Upper();
    assertEquals("AB1", f.formatAttribute(new String[] {"ab"}, new String[] {"p"}));
    String[][] bad = {{"a", "b"}, {}, {null}, {""}};
    String[] messages = {
      "This formatter accepts only single valued attributes.",
      "The attribute does not exist. This formatter cannot be called with nonexistent attributes.",
      "The attribute does not exist. This formatter cannot be called with nonexistent attributes.",
      "empty"};
    for (int i = 0; i < bad.length; i++) {
      String[] values = bad[i];
      ProtocolException ex =
        assertThrows(ProtocolException.class, () -> f.formatAttribute(values, new String[0]));
      assertEquals(messages[i], ex.getMessage());
      assertEquals(Upper.class.getName(), ex.source);
    }
  }
}
