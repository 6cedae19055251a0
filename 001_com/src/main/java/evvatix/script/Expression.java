/*
 * Builds and evaluates expression trees for the script and cell-formula code. Leaf nodes hold
 * constants, table cells or ranges, and operator nodes hold their operand subtrees. Evaluation
 * threads one Value through the tree: a node is handed a Value, writes its result into it and
 * returns the Value holding the answer, so the caller supplies the scratch storage. getType
 * reports a Java class for a node, and static helpers turn classes into integer codes through
 * Variant.getVarType so that operator nodes can pick a result class. writeTo renders a node
 * through CodeOutput, and toString, clone, describe and evaluateTo are built on writeTo, copy and
 * evaluate.
 */
package evvatix.script;

import evvatix.swing.DsCell;
import evvatix.util.Variant;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.TableModel;

/**
* This is the superclass for all classes implementing the basic expressions
* that make up an arithmetic expression.
*/
abstract class Expression implements Cloneable, SyntaxToken {
  /**
   * Demonstration entry point that builds a few trees, evaluates them and prints each as its
   * rendered text followed by " = " and the value. The Value returned by one evaluation is passed
   * into the next as scratch storage, which the in-place evaluate contract allows.
   */
  public static void main(String[] args) {
    Expression expr = new Add(new IntConstant(3), new IntConstant(2));
    expr = new Add(new StringConstant("hi"), expr);
    Value value = expr.evaluate(new Value());
    PrintWriter out = new PrintWriter(System.out, true);
    CodeOutput output = new CodeOutput(out);
    expr.writeTo(output);
    out.println(" = " + value);
    out.flush();
    expr = new Multiply(new IntConstant(3), new IntConstant(2));
    expr = new Divide(new FloatConstant(3.0), expr);
    value = expr.evaluate(value);
    expr.writeTo(output);
    out.println(" = " + value);
    out.flush();

    try {
      // Loads and initializes FnBasic before FnReg is asked for "max" and "sin". A failure is only
      // printed, and the lookups below still run.
      Class.forName("evvatix.script.FnBasic");
    }
    catch (Exception e) {
      System.out.println(e);
    }
    Expression[] args2 = { new IntConstant(33), new FloatConstant(11.4) };
    expr = new FunctionCall(FnReg.getFunction("max"), args2);
    value = expr.evaluate(value);
    expr.writeTo(output);
    out.println(" = " + value);

    expr = new FunctionCall(FnReg.getFunction("sin"), new Expression[] { new FloatConstant(1.0) });
    expr.writeTo(output);
    value = expr.evaluate(value);
    out.println(" = " + value + " vt " + value.getVarType());
    out.flush();
  }

  /**
   * Returns a new node for this subtree. The binary operators and Negate call copy on their
   * operands, giving a deep copy. FunctionCall, TableCell and RangeReference share their argument
   * list entries, table or range with the copy.
   */
  abstract Expression copy();

  /**
   * Evaluates into a fresh Value and stores its plain object form in result. An exception thrown
   * during evaluation is recorded on the fresh Value with setError(e, 1) instead of propagating,
   * so the Variant receives whatever toObject yields for that error state.
   */
  void evaluateTo(Variant result) {
    Value val = new Value();
    try {
      val = evaluate(val);
    }
    catch (Exception e) {
      val.setError(e, 1);
    }
    result.set(val.toObject());
  }

  /**
   * Writes this node's result into tos and returns the Value holding it. Callers should use the
   * returned reference rather than assume it is tos, because Negate returns whatever negate()
   * yields.
   */
  abstract Value evaluate(Value tos);

  /**
   * No node in this document overrides this default, so every node here, constants included,
   * reports false.
   */
  boolean isConstant() {
    return false;
  }

  void setName(String name) {
  }

  void setDebugInfo(String name, int error) {
  }

  void setArgument(Object argument) {
  }

  void setLongValue(long number) {
  }

  void setDoubleValue(double number) {
  }

  void setBooleanValue(boolean number) {
  }

  @Override
  public Object clone() {
    return copy();
  }

  @Override
  public String toString() {
    // Renders through writeTo into an in-memory buffer. The flush is needed so that buffered
    // PrintWriter output reaches the StringWriter before it is read. Leaf constants, TableCell and
    // RangeReference override this with their own text.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    writeTo(new CodeOutput(pw));
    pw.flush();
    return sw.toString();
  }

  String describe() {
    // Uses the same error capture as evaluateTo but returns the rendered expression and its value
    // joined by " = ". A failed evaluation therefore still yields text, showing the Value's error
    // state.
    Value value = new Value();
    try {
      value = evaluate(value);
    }
    catch (Exception e) {
      value.setError(e, 1);
    }
    return toString() + " = " + value;
  }

  abstract void writeTo(CodeOutput output);

  static boolean isVariantType(Class type) {
    if (type == Variant.class) {
      return true;
    }
    return false;
  }

  static int varTypeOf(Class type) {
    return Variant.getVarType(type);
  }

  /**
   * Treats var-type codes 2 through 8 inclusive as numeric. Subtract.getType uses this to decide
   * whether a date-class difference keeps that class.
   */
  static boolean isNumericType(int t) {
    switch (t) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return true;
    }
    return false;
  }

  static void throwError(String msg) {
  }

  /**
   * Picks the larger of two var-type codes, except that code 12 yields to the other operand.
   * resultType(5, 12) takes the max 12, sees that t1 is not 12 and returns 5. resultType(12, 3)
   * returns 3, and resultType(12, 12) returns 12. The result is always one of the two inputs.
   */
  static int resultType(int t1, int t2) {
    int result = t1 > t2 ? t1 : t2;
    if (result == 12) {
      if (t1 == 12) {
        result = t2;
      }
      else {
        result = t1;
      }
    }
    return result;
  }

  /**
   * A missing class is rethrown as an unchecked NoClassDefFoundError with the original exception
   * as its cause, so callers need no try blocks.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  abstract Class getType();

  static class Divide extends BinaryExpression {

    Divide(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsDivide::DsDivide", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Divide(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 25;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      // Codes of at most 4 on both sides give Integer, and code 7 on both sides gives Float. Every
      // other pairing, such as 4 with 7, falls through to Double.
      int t1 = varTypeOf(left.getType());
      int t2 = varTypeOf(right.getType());
      if (t1 <= 4 && t2 <= 4) {
        return Integer.class;
      }
      if (t1 == 7 && t2 == 7) {
        return Float.class;
      }
      return Double.class;
    }

    @Override
    Value evaluate(Value tos) {
      // The operand expressions themselves, not their values, are passed, so Value.divide controls
      // how and in what order they are evaluated.
      return tos.divide(left, right);
    }
  }

  static class FloatConstant extends LeafExpression {
    double number;

    FloatConstant(double n) {
      setDebugInfo("DsFloat::DsFloat", 4);
      setDoubleValue(n);
      number = n;
    }

    @Override
    Expression copy() {
      return new FloatConstant(number);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      tos.setDouble(number);
      return tos;
    }

    @Override
    int intValue() {
      // Adds 0.5 and then truncates, so 2.5 gives 3 and 2.4 gives 2. The cast truncates toward
      // zero, so -1.2 becomes (int)(-0.7), which is 0.
      return (int) (number + 0.5);
    }

    @Override
    double doubleValue() {
      return number;
    }

    @Override
    Class getType() {
      // Reports Float.class even though the stored number is a double. Operator type rules see
      // this node only through that class.
      return Float.class;
    }

    @Override
    public String toString() {
      return String.valueOf(number);
    }
  }

  static class IntConstant extends LeafExpression {
    int number;

    IntConstant(int n) {
      setDebugInfo("DsInteger::DsInteger", 4);
      setLongValue(n);
      number = n;
    }

    @Override
    Expression copy() {
      return new IntConstant(number);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      tos.setInt(number);
      return tos;
    }

    @Override
    int intValue() {
      return number;
    }

    @Override
    double doubleValue() {
      return number;
    }

    @Override
    Class getType() {
      return Integer.class;
    }

    @Override
    public String toString() {
      return String.valueOf(number);
    }
  }

  static class Power extends BinaryExpression {

    Power(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsRaiseToPower::DsRaiseToPower", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Power(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 93;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return Double.class;
    }

    @Override
    Value evaluate(Value tos) {
      // The left result is copied into n1 before the right operand is evaluated into the same tos,
      // so reusing one Value does not lose the left operand. For example, 2 and 0.5 give
      // Math.pow(2.0, 0.5).
      double n1 = left.evaluate(tos).toDouble();
      double n2 = right.evaluate(tos).toDouble();
      tos.setDouble(Math.pow(n1, n2));
      return tos;
    }

    @Override
    Class getType() {
      return Double.class;
    }
  }

  static class Subtract extends BinaryExpression {

    Subtract(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsMinus::DsMinus", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Subtract(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 23;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      // Code 14 on either side takes priority over 8, and 8 over 7. Any other pair of codes gives
      // Integer.
      int t1 = varTypeOf(left.getType());
      int t2 = varTypeOf(right.getType());
      if (t1 == 14 || t2 == 14) {
        return Date.class;
      }
      if (t1 == 8 || t2 == 8) {
        return Double.class;
      }
      if (t1 == 7 || t2 == 7) {
        return Float.class;
      }
      return Integer.class;
    }

    @Override
    Value evaluate(Value tos) {
      return tos.subtract(left, right);
    }

    @Override
    Class getType() {
      // A Date result survives only when the right operand's code is numeric by isNumericType.
      // Subtracting two code-14 operands, for example, reports Double, because 14 lies outside 2
      // to 8.
      Class type = preferredType();
      int t2 = varTypeOf(right.getType());
      if (type == Date.class && !isNumericType(t2)) {
        return Double.class;
      }
      return type;
    }
  }

  static class GreaterOrEqual extends BinaryExpression {

    GreaterOrEqual(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsGreaterThanEqual::DsGreaterThanEqual", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new GreaterOrEqual(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 21;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      // Returns Number, but getType is overridden to Boolean, so the inherited getType logic never
      // consults this for the comparison nodes.
      return Number.class;
    }

    @Override
    Value evaluate(Value tos) {
      // The right side is evaluated into a new Value so that it does not overwrite the left result
      // still held in tos before compareTo runs. The boolean outcome then replaces the left value
      // in tos.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp >= 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }

  static class TypedString extends StringConstant {
    /**
     * Carries string text together with a caller-chosen class, which getType reports instead of
     * String. copy keeps both the text and the class.
     */
    Class type;

    TypedString(String str, Class type) {
      super(str);
      this.type = type;
    }

    @Override
    Expression copy() {
      return new TypedString(text, type);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class getType() {
      return type;
    }
  }

  static class Variable {
  }

  static class TableCell extends LeafExpression {
    TableModel table = null;
    int row = 0;
    int column = 0;

    TableCell(TableModel table, int row, int column) {
      // Rejects a null model with NullPointerException at construction. Row and column are
      // zero-based indices into the TableModel.
      if (table == null) {
        throw new NullPointerException("table must be a valid TableModel");
      }
      this.table = table;
      this.row = row;
      this.column = column;
    }

    @Override
    Expression copy() {
      // The copy refers to the same TableModel, so it reads the live cell rather than a snapshot.
      return new TableCell(table, row, column);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.print(toString());
    }

    @Override
    Value evaluate(Value tos) {
      tos.setObject(cellValue());
      return tos;
    }

    @Override
    int intValue() {
      return Variant.toInt(cellValue());
    }

    @Override
    double doubleValue() {
      return Variant.toDouble(cellValue());
    }

    @Override
    public String toString() {
      // Gives a spreadsheet-style name from the zero-based indices. Column 0, row 0 renders as
      // "A1", and column 27, row 4 as "AB5".
      return (columnLabel(column) + (row + 1));
    }

    Object cellValue() {
      Object value = null;
      try {
        // Unwraps a DsCell first and then a CellFormula, so a DsCell whose value is a CellFormula
        // resolves in one call. Any exception stops the unwrapping and returns whatever value held
        // at that moment, which is null if getValueAt itself failed.
        value = table.getValueAt(row, column);
        if (value instanceof DsCell) {
          value = ((DsCell) value).getValue();
        }
        if (value instanceof CellFormula) {
          value = ((CellFormula) value).getValue();
        }
      }
      catch (Exception e) {
      }
      return value;
    }

    @Override
    Class getType() {
      Object value = cellValue();
      // An empty or unreadable cell reports Double.class. Otherwise the runtime class of the
      // current value is used, so the reported type can change as the table changes.
      if (value == null) {
        return Double.class;
      }
      return value.getClass();
    }

    static String columnLabel(int column) {
      String label = "";
      int i = column;
      // Each step takes i mod 26 as the next letter to the left, then divides by 26 and subtracts
      // one. So 25 gives "Z", while 26 gives "AA": 26 % 26 = 0 supplies the last "A", and 26 / 26
      // - 1 = 0 supplies the first.
      while (i >= 0) {
        label = (char) ('A' + (char) (i % 26)) + label;
        i = (i / 26) - 1;
      }
      return label;
    }
  }

  static class Constant extends LeafExpression {
    int code;

    Constant(int code) {
      setDebugInfo("DsConstant::DsConstant", 4);
      setLongValue(code);
      this.code = code;
    }

    @Override
    Expression copy() {
      return new Constant(code);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      tos.setInt(code);
      return tos;
    }

    @Override
    int intValue() {
      // Maps code 1 to -1 and codes 2, 3 and 4 to 0. evaluate and doubleValue use the raw code, so
      // Constant(1) evaluates to 1 while intValue returns -1.
      switch (code) {
        case 1:
          return -1;
        case 2:
        case 3:
        case 4:
          return 0;
        default:
          return code;
      }
    }

    @Override
    double doubleValue() {
      return code;
    }

    int getCode() {
      return code;
    }

    @Override
    Class getType() {
      // Codes 4 and 5 report Object, 1 and 2 Boolean, and 51 Variant. Code 3 reports null, and any
      // other code reports Integer.
      switch (code) {
        case 4:
          return Object.class;
        case 5:
          return Object.class;
        case 1:
        case 2:
          return Boolean.class;
        case 3:
          return null;
        case 51:
          return Variant.class;
        default:
          return Integer.class;
      }
    }

    @Override
    public String toString() {
      return String.valueOf(code);
    }
  }

  static class UnaryExpression extends Expression {
    Expression operand;

    /**
     * Holds one operand and passes its type through. The copy, writeTo and evaluate defaults here
     * return null, write nothing and leave tos unchanged; Negate replaces all three.
     */
    UnaryExpression(Expression operand) {
      this.operand = operand;
      if (this.operand == null) {
        throwError("Invalid expression");
      }
    }

    Expression getOperand() {
      return operand;
    }

    @Override
    Expression copy() {
      return null;
    }

    @Override
    void writeTo(CodeOutput output) {
    }

    @Override
    Value evaluate(Value tos) {
      return tos;
    }

    @Override
    Class getType() {
      return operand.getType();
    }
  }

  static abstract class BinaryExpression extends Expression {
    Expression right;
    Expression left;

    BinaryExpression(Expression left, Expression right) {
      this.left = left;
      this.right = right;
      if (this.left == null || this.right == null) {
        throwError("Invalid expression");
      }
    }

    /**
     * Power has the largest value, 93, and Equal the smallest, 16. Add and Concatenate share 22.
     */
    abstract int precedence();

    Expression getRight() {
      return right;
    }

    Expression getLeft() {
      return left;
    }

    @Override
    Expression copy() {
      return null;
    }

    @Override
    void writeTo(CodeOutput output) {
      if (left == null || right == null) {
        return;
      }
      // Multiply has no writeTo of its own, so it renders through this method.
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      return tos;
    }

    boolean needsWideType() {
      return false;
    }

    abstract Class preferredType();

    @Override
    Class getType() {
      // A non-null preferredType wins. Otherwise resultType picks a code from both operand
      // classes, and the operand whose class has that code supplies the class; for example, a left
      // code of 12 with a right code of 5 returns the right operand's class.
      Class type = preferredType();
      if (type != null) {
        return type;
      }
      Class lType  = left.getType();
      Class rType  = right.getType();
      int  varType = resultType(varTypeOf(lType), varTypeOf(rType));
      if (varType == varTypeOf(lType)) {
        return lType;
      }
      if (varType == varTypeOf(rType)) {
        return rType;
      }
      return null;
    }

  }

  static class FunctionCall extends Expression {
    Function function;
    ArrayList arguments;

    /**
     * Stores the given list itself, so the caller and this node share it, including any later
     * addArgument calls.
     */
    FunctionCall(Function function, ArrayList args) {
      this.function = function;
      this.arguments = args;
    }

    FunctionCall(Function function, Expression[] args) {
      this.function = function;
      // Copies the array into a new ArrayList. A null array leaves arguments null, and addArgument
      // then throws NullPointerException.
      if (args != null) {
        arguments = new ArrayList(Arrays.asList(args));
      }
    }

    void addArgument(Expression exp) {
      arguments.add(exp);
    }

    @Override
    Expression copy() {
      // Copies the list but not the argument expressions, so the copy and the source share
      // argument subtrees and the same Function.
      return new FunctionCall(function, arguments == null ? null : new ArrayList(arguments));
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      // Hands the unevaluated argument expressions and tos to Function.call, which produces the
      // result Value.
      return function.call(arguments, tos);
    }

    @Override
    Class getType() {
      // Reports the function's declared return type without looking at the argument types.
      return function.getReturnType();
    }
  }

  static class Concatenate extends BinaryExpression {

    Concatenate(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsConcatenate::DsConcatenate", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Concatenate(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 22;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return String.class;
    }

    @Override
    boolean needsWideType() {
      return true;
    }

    @Override
    Value evaluate(Value tos) {
      // The left text is copied out before the right side reuses tos.
      String text = left.evaluate(tos).toString();
      tos.setString(text + right.evaluate(tos).toString());
      return tos;
    }
  }

  static abstract class LeafExpression extends Expression {
    /**
     * Numeric views of a leaf, separate from evaluate. Each subclass sets its own conversion:
     * FloatConstant rounds, and StringConstant gives 0.
     */
    abstract int intValue();

    abstract double doubleValue();

    /**
     * Every leaf subclass in this document overrides this null default.
     */
    Class getType() {
      return null;
    }
  }

  static class StringConstant extends LeafExpression {
    String text;

    /**
     * Leaves text null, and evaluate then passes null to setString.
     */
    StringConstant() {
    }

    StringConstant(String str) {
      text = str;
    }

    @Override
    Expression copy() {
      return new StringConstant(text);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      tos.setString(text);
      return tos;
    }

    /**
     * Returns 0 whatever the text holds, so numeric text such as "42" is not parsed here.
     */
    @Override
    double doubleValue() {
      return 0.0;
    }

    @Override
    int intValue() {
      return 0;
    }

    @Override
    Class getType() {
      return String.class;
    }

    @Override
    public String toString() {
      return text;
    }
  }

  static class HexConstant extends IntConstant {

    /**
     * Holds the same int and prints the same decimal toString as IntConstant. It differs by
     * rebuilding itself as a HexConstant in copy and by passing itself to CodeOutput.write with
     * the static type HexConstant.
     */
    HexConstant(int number) {
      super(number);
      setDebugInfo("DsHex::DsHex", 4);
      setLongValue(number);
    }

    @Override
    Expression copy() {
      return new HexConstant(number);
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    public String toString() {
      return super.toString();
    }
  }

  static class NotEqual extends BinaryExpression {
    NotEqual(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsNotEqual::DsNotEqual", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new NotEqual(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 17;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return null;
    }

    @Override
    Value evaluate(Value tos) {
      // Uses the same separate-Value comparison as GreaterOrEqual and is true when compareTo
      // returns anything but 0.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp != 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }

  static class LessOrEqual extends BinaryExpression {

    LessOrEqual(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsLessThanEqual::DsLessThanEqual", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new LessOrEqual(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 19;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return Number.class;
    }

    @Override
    Value evaluate(Value tos) {
      // Same separate-Value comparison, true when compareTo returns 0 or less.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp <= 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }

  static class Equal extends BinaryExpression {

    Equal(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsEqual::DsEqual", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Equal(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 16;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return null;
    }

    @Override
    Value evaluate(Value tos) {
      // Equality is decided by compareTo returning 0, the same ordering the other comparison nodes
      // use, not by equals.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp == 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }

  static class Multiply extends BinaryExpression {

    Multiply(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsMultiply::DsMultiply", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Multiply(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 24;
    }

    @Override
    Class preferredType() {
      // Code 8 on either side gives Double, otherwise code 7 gives Float, otherwise Integer.
      // Unlike Add and Subtract, there is no code-14 case.
      int t1 = varTypeOf(left.getType());
      int t2 = varTypeOf(right.getType());
      if (t1 == 8 || t2 == 8) {
        return Double.class;
      }
      if (t1 == 7 || t2 == 7) {
        return Float.class;
      }
      return Integer.class;
    }

    @Override
    boolean needsWideType() {
      return true;
    }

    @Override
    Value evaluate(Value tos) {
      return tos.multiply(left, right);
    }
  }

  static abstract class VariableBase extends Expression {
    void bind(long_ptr ptr, Variant var) {
    }

    void writeFrom(long_ptr data, Variant var) {
    }

    void readInto(Variant var) {
    }

    /**
     * Passes this node, oper and the right-hand expression to the three-argument CodeOutput.write
     * in a single call.
     */
    void writeOperand(CodeOutput output, short oper, Expression rhs) {
      output.write(this, oper, rhs);
    }

    @Override
    Expression copy() {
      return null;
    }

    @Override
    Value evaluate(Value tos) {
      return tos;
    }

    @Override
    Class getType() {
      return null;
    }
  }

  /**
   * Declared without static, so each instance needs an enclosing Expression instance. copy builds
   * the new node for the same Variable through this node's own enclosing instance.
   */
  class VariableAccess extends VariableBase {
    Variable variable;

    VariableAccess(Variable variable) {
      this.variable = variable;
      setName("DsStackVarAccess::DsStackVarAccess");
      if (this.variable == null) {
        throwError("Invalid variable access");
      }
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Expression copy() {
      return new VariableAccess(variable);
    }

    @Override
    Value evaluate(Value tos) {
      return tos;
    }

    Variable getVariable() {
      return variable;
    }

    @Override
    Class getType() {
      return null;
    }
  }

  static class Add extends BinaryExpression {

    Add(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsPlus::DsPlus", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Add(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 22;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      // Two code-15 operands, or a Variant-class operand beside a code-15 operand, give a String
      // result. These checks come first, so they win over the code-14, 8 and 7 rules below. Pairs
      // that match none of the rules give Integer.
      Class cls1 = left.getType();
      Class cls2 = right.getType();
      int   t1   = varTypeOf(cls1);
      int   t2   = varTypeOf(cls2);

      if (t1 == 15 && t2 == 15) {
        return String.class;
      }

      if (isVariantType(cls1) && t2 == 15) {
        return String.class;
      }

      if (t1 == 15 && isVariantType(cls2)) {
        return String.class;
      }

      if (t1 == 14 || t2 == 14) {
        return Date.class;
      }
      if (t1 == 8 || t2 == 8) {
        return Double.class;
      }
      if (t1 == 7 || t2 == 7) {
        return Float.class;
      }
      return Integer.class;
    }

    boolean needsWideType() {
      return true;
    }

    @Override
    Value evaluate(Value tos) {
      return tos.add(left, right);
    }
  }

  static class RangeReference extends Expression {
    CellRange range = null;

    RangeReference(CellRange range) {
      this.range = range;
    }

    @Override
    Expression copy() {
      // The copy shares the same CellRange object.
      return new RangeReference(range);
    }

    @Override
    Class getType() {
      return null;
    }

    @Override
    public String toString() {
      return range.toString();
    }

    @Override
    Value evaluate(Value tos) {
      // Evaluation yields only the range's value at index 0. size and getValueAt expose the other
      // entries.
      tos.setObject(range.getValue(0));
      return tos;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.print(toString());
    }

    int size() {
      return range.getCount();
    }

    Object getValueAt(int row) {
      return range.getValue(row);

    }
  }

  static class Less extends BinaryExpression {

    Less(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsLessThan::DsLessThan", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Less(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 18;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return Number.class;
    }

    @Override
    Value evaluate(Value tos) {
      // Same separate-Value comparison, true only when compareTo is negative.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp < 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }

  static class Negate extends UnaryExpression {

    Negate(Expression operand) {
      super(operand);
      setDebugInfo("DsUnaryMinus::DsUnaryMinus", 4);
      setArgument(operand);
    }

    @Override
    Expression copy() {
      return new Negate(operand.copy());
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Value evaluate(Value tos) {
      // negate is applied to the Value returned by the operand, and negate's return becomes this
      // node's result.
      return operand.evaluate(tos).negate();
    }

    @Override
    Class getType() {
      // Operand codes 2 and 3 report Integer. Any other code keeps the operand's own class.
      int t1 = varTypeOf(operand.getType());
      if (t1 == 2 || t1 == 3) {
        return Integer.class;
      }
      return operand.getType();
    }
  }

  static class Greater extends BinaryExpression {

    Greater(Expression left, Expression right) {
      super(left, right);
      setDebugInfo("DsGreaterThan::DsGreaterThan", 4);
      setArgument(left);
      setArgument(right);
    }

    @Override
    Expression copy() {
      return new Greater(left.copy(), right.copy());
    }

    @Override
    int precedence() {
      return 20;
    }

    @Override
    void writeTo(CodeOutput output) {
      output.write(this);
    }

    @Override
    Class preferredType() {
      return Number.class;
    }

    @Override
    Value evaluate(Value tos) {
      // Same separate-Value comparison, true only when compareTo is positive.
      int cmp = left.evaluate(tos).compareTo(right.evaluate(new Value()));
      boolean is = cmp > 0;
      tos.setBoolean(is);
      return tos;
    }

    @Override
    Class getType() {
      return Boolean.class;
    }
  }
}
