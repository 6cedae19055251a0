package evvatix.script;

import java.io.PrintWriter;

/**
 * Writes expressions as formula text, such as "hi" + (3 + 2). An operand is put in parentheses
 * where its operator binds less tightly than the one it stands in (on the right, also where it
 * binds the same).
 */
class CodeOutput {
  private PrintWriter out;

  CodeOutput(PrintWriter out) {
    this.out = out;
  }

  void print(String s) {
    out.print(s);
  }

  void write(Expression.LeafExpression e) {
    print(e.toString());
  }

  /**
   * Text is written in double quotes, a quote inside it doubled.
   */
  void write(Expression.StringConstant e) {
    print("\"" + e.text.replace("\"", "\"\"") + "\"");
  }

  void write(Expression.BinaryExpression e) {
    writeOperand(e.left, e.precedence(), false);
    print(" " + operator(e) + " ");
    writeOperand(e.right, e.precedence(), true);
  }

  private void writeOperand(Expression e, int precedence, boolean right) {
    boolean paren = e instanceof Expression.BinaryExpression
        && (((Expression.BinaryExpression) e).precedence() < precedence
            || right && ((Expression.BinaryExpression) e).precedence() == precedence);
    if (paren) {
      print("(");
    }
    e.writeTo(this);
    if (paren) {
      print(")");
    }
  }

  private static String operator(Expression.BinaryExpression e) {
    if (e instanceof Expression.Add) {
      return "+";
    }
    if (e instanceof Expression.Subtract) {
      return "-";
    }
    if (e instanceof Expression.Multiply) {
      return "*";
    }
    if (e instanceof Expression.Divide) {
      return "/";
    }
    if (e instanceof Expression.Power) {
      return "^";
    }
    if (e instanceof Expression.Concatenate) {
      return "&";
    }
    if (e instanceof Expression.Equal) {
      return "=";
    }
    if (e instanceof Expression.NotEqual) {
      return "<>";
    }
    if (e instanceof Expression.Less) {
      return "<";
    }
    if (e instanceof Expression.LessOrEqual) {
      return "<=";
    }
    if (e instanceof Expression.Greater) {
      return ">";
    }
    return ">=";
  }

  void write(Expression.Negate e) {
    print("-");
    writeOperand(e.operand, Integer.MAX_VALUE, false);
  }

  /**
   * An empty argument is written as nothing between its commas.
   */
  void write(Expression.FunctionCall e) {
    print(e.function.getName() + "(");
    int n = (e.arguments == null) ? 0 : e.arguments.size();
    for (int i = 0; i < n; i++) {
      if (i > 0) {
        print(", ");
      }
      Expression arg = (Expression) e.arguments.get(i);
      if (arg != null) {
        arg.writeTo(this);
      }
    }
    print(")");
  }

  void write(Expression.VariableBase e) {
    print(String.valueOf(e instanceof Expression.VariableAccess ? ((Expression.VariableAccess) e).getVariable() : e));
  }

  /**
   * Writes an assignment: the variable, the operator character and the value.
   */
  void write(Expression.VariableBase e, short oper, Expression rhs) {
    write(e);
    print(" " + (char) oper + " ");
    rhs.writeTo(this);
  }
}
