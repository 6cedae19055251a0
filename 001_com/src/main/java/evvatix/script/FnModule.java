package evvatix.script;

import java.util.List;

/**
 * A module of built-in functions; invoke is told which one by the BuiltinFunction's id.
 */
interface FnModule {
  Value invoke(Function function, List params, Value tempValue);
}
