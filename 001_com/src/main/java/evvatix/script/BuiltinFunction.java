package evvatix.script;

import java.util.ArrayList;

/**
 * A function that its module evaluates, which tells it by its id.
 */
class BuiltinFunction extends Function {
  int id;
  private FnModule module;

  BuiltinFunction(String name, int id, FnModule module, Class returnType) {
    super(name, returnType);
    this.id = id;
    this.module = module;
  }

  @Override
  Value call(ArrayList args, Value tos) {
    return module.invoke(this, args, tos);
  }
}
