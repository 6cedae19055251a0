package evvatix.script;

import java.util.HashMap;

/**
 * The functions known by name; names are matched without regard to case.
 */
class FnReg {
  private static HashMap functions = new HashMap();

  static void register(Function function) {
    functions.put(function.getName().toLowerCase(), function);
  }

  static void register(String name, int id, FnModule module, Class returnType) {
    register(new BuiltinFunction(name, id, module, returnType));
  }

  /**
   * Returns the function of that name, or null.
   */
  static Function getFunction(String name) {
    return (Function) functions.get(name.toLowerCase());
  }
}
