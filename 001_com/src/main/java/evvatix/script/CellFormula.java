package evvatix.script;

import evvatix.util.Variant;

import java.util.ArrayList;

import javax.swing.table.TableModel;

/**
 * A spreadsheet formula in a table cell, such as =SUM(A1:A3)*2. The text is parsed once into an
 * expression over the table's cells; recalc evaluates it again and getValue returns the last
 * result, an error being kept as its exception. Operators, loosest first: comparisons
 * (= &lt;&gt; &lt; &lt;= &gt; &gt;=), &amp;, + -, * /, ^, unary minus. Operands: numbers, "text",
 * TRUE, FALSE, cell references (A1, $B$2), ranges (A1:C3), function calls, where an argument may
 * be left empty, and parentheses.
 */
public class CellFormula {
  static {
    // FnBasic registers the functions when it is initialized.
    Expression.classForName("evvatix.script.FnBasic");
  }

  private TableModel table;
  private String text;
  private int pos;
  private Expression expression;
  private Variant value = new Variant();

  /**
   * Parses the formula; a leading = is optional.
   * @throws IllegalArgumentException if the text is not a formula
   */
  public CellFormula(TableModel table, String formula) {
    this.table = table;
    this.text = formula;
    pos = (formula.startsWith("=")) ? 1 : 0;
    expression = comparison();
    skipSpaces();
    if (pos < text.length()) {
      throw error("unexpected '" + text.charAt(pos) + "'");
    }
    recalc();
  }

  /**
   * Evaluates the formula again with the current cell values.
   */
  public void recalc() {
    expression.evaluateTo(value);
  }

  /**
   * The result of the last calculation.
   */
  public Object getValue() {
    return value.toObject();
  }

  /**
   * The text of the result.
   */
  @Override
  public String toString() {
    return value.toString();
  }

  private IllegalArgumentException error(String msg) {
    return new IllegalArgumentException("Formula " + text + ": " + msg + " at position " + (pos + 1));
  }

  private void skipSpaces() {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
      pos++;
    }
  }

  /**
   * Skips spaces and consumes the operator if the text goes on with it.
   */
  private boolean accept(String op) {
    skipSpaces();
    if (text.startsWith(op, pos)) {
      pos += op.length();
      return true;
    }
    return false;
  }

  private Expression comparison() {
    Expression e = concatenation();
    while (true) {
      if (accept("<>")) {
        e = new Expression.NotEqual(e, concatenation());
      }
      else if (accept("<=")) {
        e = new Expression.LessOrEqual(e, concatenation());
      }
      else if (accept(">=")) {
        e = new Expression.GreaterOrEqual(e, concatenation());
      }
      else if (accept("<")) {
        e = new Expression.Less(e, concatenation());
      }
      else if (accept(">")) {
        e = new Expression.Greater(e, concatenation());
      }
      else if (accept("=")) {
        e = new Expression.Equal(e, concatenation());
      }
      else {
        return e;
      }
    }
  }

  private Expression concatenation() {
    Expression e = additive();
    while (accept("&")) {
      e = new Expression.Concatenate(e, additive());
    }
    return e;
  }

  private Expression additive() {
    Expression e = term();
    while (true) {
      if (accept("+")) {
        e = new Expression.Add(e, term());
      }
      else if (accept("-")) {
        e = new Expression.Subtract(e, term());
      }
      else {
        return e;
      }
    }
  }

  private Expression term() {
    Expression e = power();
    while (true) {
      if (accept("*")) {
        e = new Expression.Multiply(e, power());
      }
      else if (accept("/")) {
        e = new Expression.Divide(e, power());
      }
      else {
        return e;
      }
    }
  }

  private Expression power() {
    Expression e = unary();
    while (accept("^")) {
      e = new Expression.Power(e, unary());
    }
    return e;
  }

  private Expression unary() {
    if (accept("-")) {
      return new Expression.Negate(unary());
    }
    if (accept("+")) {
      return unary();
    }
    return primary();
  }

  private Expression primary() {
    skipSpaces();
    if (pos >= text.length()) {
      throw error("operand missing");
    }
    char c = text.charAt(pos);
    if (accept("(")) {
      Expression e = comparison();
      if (!accept(")")) {
        throw error("')' missing");
      }
      return e;
    }
    if (c == '"') {
      return string();
    }
    if (Character.isDigit(c) || c == '.') {
      return number();
    }
    if (Character.isLetter(c) || c == '$') {
      return name();
    }
    throw error("unexpected '" + c + "'");
  }

  private Expression string() {
    StringBuffer sb = new StringBuffer();
    pos++;
    while (true) {
      if (pos >= text.length()) {
        throw error("closing quote missing");
      }
      char c = text.charAt(pos++);
      if (c == '"') {
        if (pos < text.length() && text.charAt(pos) == '"') {
          pos++;
        }
        else {
          return new Expression.StringConstant(sb.toString());
        }
      }
      sb.append(c);
    }
  }

  private Expression number() {
    int start = pos;
    while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
      pos++;
    }
    if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
      int mark = pos++;
      if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
        pos++;
      }
      if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
          pos++;
        }
      }
      else {
        pos = mark;
      }
    }
    String s = text.substring(start, pos);
    try {
      double d = Double.parseDouble(s);
      if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0 && d <= Integer.MAX_VALUE) {
        return new Expression.IntConstant((int) d);
      }
      return new Expression.FloatConstant(d);
    }
    catch (NumberFormatException e) {
      throw error("bad number " + s);
    }
  }

  /**
   * A function call, TRUE, FALSE, a cell reference or a range.
   */
  private Expression name() {
    int start = pos;
    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "$_.".indexOf(text.charAt(pos)) >= 0)) {
      pos++;
    }
    String name = text.substring(start, pos);
    if (accept("(")) {
      return call(name);
    }
    if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false")) {
      return new Expression.FunctionCall(FnReg.getFunction(name), new Expression[0]);
    }
    int[] cell = cell(name);
    if (cell == null) {
      throw error("unknown name " + name);
    }
    int mark = pos;
    if (accept(":")) {
      skipSpaces();
      int begin = pos;
      while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$')) {
        pos++;
      }
      int[] end = cell(text.substring(begin, pos));
      if (end == null) {
        throw error("cell reference missing after ':'");
      }
      return new Expression.RangeReference(new CellRange(table, cell[0], cell[1], end[0], end[1]));
    }
    pos = mark;
    return new Expression.TableCell(table, cell[0], cell[1]);
  }

  /**
   * Reads a reference such as B3 or $B$3 as {row, column}, counted from 0; null if it is none.
   */
  private static int[] cell(String ref) {
    String s = ref.replace("$", "").toUpperCase();
    int i = 0;
    int column = 0;
    while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
      column = column * 26 + (s.charAt(i++) - 'A' + 1);
    }
    if (i == 0 || i == s.length() || i > 3) {
      return null;
    }
    int row = 0;
    for (int j = i; j < s.length(); j++) {
      if (!Character.isDigit(s.charAt(j))) {
        return null;
      }
      row = row * 10 + (s.charAt(j) - '0');
    }
    if (row < 1) {
      return null;
    }
    return new int[] { row - 1, column - 1 };
  }

  /**
   * The arguments of a call, the opening parenthesis read. An empty argument is kept as null.
   */
  private Expression call(String name) {
    Function function = FnReg.getFunction(name);
    if (function == null) {
      throw error("unknown function " + name);
    }
    ArrayList args = new ArrayList();
    if (!accept(")")) {
      do {
        skipSpaces();
        if (pos < text.length() && (text.charAt(pos) == ',' || text.charAt(pos) == ')')) {
          args.add(null);
        }
        else {
          args.add(comparison());
        }
      } while (accept(","));
      if (!accept(")")) {
        throw error("')' missing");
      }
    }
    return new Expression.FunctionCall(function, args);
  }
}
