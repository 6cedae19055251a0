package evvatix.script;

import java.util.ArrayList;

/**
 * A function that a FunctionCall calls by name.
 */
abstract class Function {
  private String name;
  private Class returnType;

  Function(String name, Class returnType) {
    this.name = name;
    this.returnType = returnType;
  }

  /**
   * Evaluates the call with the argument expressions given; the result may be put in tos.
   */
  abstract Value call(ArrayList args, Value tos);

  Class getReturnType() {
    return returnType;
  }

  String getName() {
    return name;
  }
}
