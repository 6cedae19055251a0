package evvatix.script;

import evvatix.util.Obj;
import evvatix.util.Variant;

import java.util.Date;

/**
 * The value an expression evaluates to. The same Value is handed down the expression tree as the
 * top of the stack and overwritten; the type codes are those of Variant.
 */
class Value extends Variant {
  private static final long DAY = 24L * 60 * 60 * 1000;

  private int errorCode;

  int getType() {
    return varType;
  }

  Object getObject() {
    return value;
  }

  private Value set(int type, Object obj) {
    varType = type;
    value = obj;
    return this;
  }

  void setEmpty() {
    set(0, null);
  }

  void setInt(int n) {
    set(4, Integer.valueOf(n));
  }

  void setDouble(double d) {
    set(8, Double.valueOf(d));
  }

  void setBoolean(boolean b) {
    set(11, Boolean.valueOf(b));
  }

  void setString(String s) {
    set(15, s == null ? "" : s);
  }

  void setDate(Date d) {
    set(d == null ? 1 : 14, d);
  }

  /**
   * The type code follows the object's class; null makes the value empty.
   */
  void setObject(Object obj) {
    set(obj);
  }

  /**
   * Records an error.
   * @param code where it arose: 1 evaluation, 2 DATEVALUE, 3 TIMEVALUE
   */
  void setError(Exception e, int code) {
    set(16, e);
    errorCode = code;
  }

  boolean isEmpty() {
    return varType == 0;
  }

  boolean isError() {
    return varType == 16;
  }

  boolean isDate() {
    return varType == 14;
  }

  /**
   * True for a value of a number type only; isNumeric also takes text that reads as a number.
   */
  boolean isNumber() {
    return varType >= 2 && varType <= 8;
  }

  /**
   * True when the value counts as true: true itself, a number other than 0, or text reading
   * "true" or such a number. This is the test IF, NOT, AND, OR and FIXED make.
   */
  boolean isBlank() {
    return Variant.toBoolean(check());
  }

  /**
   * Returns the value, throwing the recorded exception of an error value so that it passes on.
   */
  private Object check() {
    if (varType == 16) {
      Throwable t = (Throwable) value;
      if (t instanceof RuntimeException) {
        throw (RuntimeException) t;
      }
      throw new IllegalArgumentException(t.getMessage(), t);
    }
    return value;
  }

  double toDouble() {
    return Variant.toDouble(check());
  }

  int toInt() {
    return Variant.toInt(check());
  }

  Date toDate() {
    return Variant.toDate(check());
  }

  @Override
  public String toString() {
    if (varType == 16) {
      return "#ERROR " + errorCode + ": " + ((Throwable) value).getMessage();
    }
    return super.toString();
  }

  int compareTo(Value v) {
    return Obj.compare(check(), v.check());
  }

  private boolean isIntegral() {
    return varType >= 2 && varType <= 5 || varType == 0 || varType == 11;
  }

  /**
   * Stores a whole number as an Integer when it fits, else as a Long.
   */
  private void setLong(long n) {
    if (n == (int) n) {
      setInt((int) n);
    }
    else {
      set(5, Long.valueOf(n));
    }
  }

  /**
   * Evaluates an operand into a Value of its own, passing on an error value as an exception.
   */
  private static Value operand(Expression e) {
    Value v = e.evaluate(new Value());
    v.check();
    return v;
  }

  /**
   * Text on either side joins the two as text; a date plus a number of days gives a date;
   * whole numbers give a whole number, others a Double.
   */
  Value add(Expression left, Expression right) {
    Value a = operand(left);
    Value b = operand(right);
    if (a.varType == 15 || b.varType == 15) {
      setString(a.toString() + b.toString());
    }
    else if (a.isDate() || b.isDate()) {
      Value date = a.isDate() ? a : b;
      Value days = a.isDate() ? b : a;
      setDate(new Date(date.toDate().getTime() + Math.round(days.toDouble() * DAY)));
    }
    else if (a.isIntegral() && b.isIntegral()) {
      setLong((long) a.toDouble() + (long) b.toDouble());
    }
    else {
      setDouble(a.toDouble() + b.toDouble());
    }
    return this;
  }

  /**
   * A date less a date gives the days between them as a Double, a date less a number of days a
   * date.
   */
  Value subtract(Expression left, Expression right) {
    Value a = operand(left);
    Value b = operand(right);
    if (a.isDate() && b.isDate()) {
      setDouble((double) (a.toDate().getTime() - b.toDate().getTime()) / DAY);
    }
    else if (a.isDate()) {
      setDate(new Date(a.toDate().getTime() - Math.round(b.toDouble() * DAY)));
    }
    else if (a.isIntegral() && b.isIntegral()) {
      setLong((long) a.toDouble() - (long) b.toDouble());
    }
    else {
      setDouble(a.toDouble() - b.toDouble());
    }
    return this;
  }

  Value multiply(Expression left, Expression right) {
    Value a = operand(left);
    Value b = operand(right);
    if (a.isIntegral() && b.isIntegral()) {
      setLong((long) a.toDouble() * (long) b.toDouble());
    }
    else {
      setDouble(a.toDouble() * b.toDouble());
    }
    return this;
  }

  /**
   * Two whole numbers that divide exactly give a whole number, other quotients a Double. A zero
   * divisor throws ArithmeticException.
   */
  Value divide(Expression left, Expression right) {
    Value a = operand(left);
    Value b = operand(right);
    double d = b.toDouble();
    if (d == 0) {
      throw new ArithmeticException("Division by zero");
    }
    double q = a.toDouble() / d;
    if (a.isIntegral() && b.isIntegral() && q == Math.rint(q)) {
      setLong((long) q);
    }
    else {
      setDouble(q);
    }
    return this;
  }

  Value negate() {
    if (isIntegral()) {
      setLong(-(long) toDouble());
    }
    else {
      setDouble(-toDouble());
    }
    return this;
  }

  Value abs() {
    if (isIntegral()) {
      setLong(Math.abs((long) toDouble()));
    }
    else {
      setDouble(Math.abs(toDouble()));
    }
    return this;
  }
}
