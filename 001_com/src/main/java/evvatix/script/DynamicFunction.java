/*
 * Lets a script call public static Java methods by name. register collects every public static
 * method of the given name from a class and registers them with FnReg as one function. On each
 * call, choose picks an overload by argument count, convert turns each evaluated argument into its
 * parameter type, and the method's result goes into tos through setObject, which picks its type
 * code from the result's class.
 */
package evvatix.script;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;

/**
 * A function that calls a public static Java method. Of the methods of that name, the one taking
 * as many parameters as there are arguments is called; failing that, the one with the fewest
 * parameters beyond them, the missing arguments being empty. Arguments are converted to the
 * parameter types and the result is stored by its own type.
 */
class DynamicFunction extends Function {
  private Method[] methods;

  private DynamicFunction(String name, Method[] methods) {
    // The declared return type comes from the first method found; MethodType.wrap turns a
    // primitive such as double into its wrapper Double.
    super(name, MethodType.methodType(methods[0].getReturnType()).wrap().returnType());
    this.methods = methods;
  }

  /**
   * getMethods yields public methods, inherited ones included; the function replaces any one
   * already registered under this name, case ignored.
   */
  static void register(String name, Class cls, String methodName) {
    ArrayList found = new ArrayList();
    Method[] all = cls.getMethods();
    for (int i = 0; i < all.length; i++) {
      if (all[i].getName().equals(methodName) && Modifier.isStatic(all[i].getModifiers())) {
        found.add(all[i]);
      }
    }
    if (found.isEmpty()) {
      throw new IllegalArgumentException(cls.getName() + " has no public static " + methodName);
    }
    FnReg.register(new DynamicFunction(name, (Method[]) found.toArray(new Method[found.size()])));
  }

  private Method choose(int count) {
    Method best = null;
    for (int i = 0; i < methods.length; i++) {
      int n = methods[i].getParameterTypes().length;
      if (n == count) {
        return methods[i];
      }
      // Example: with overloads of 1 and 3 parameters and 2 arguments, the 3-parameter one is
      // chosen and its third argument is empty; with 4 arguments none fits and the exception below
      // is thrown.
      if (n > count && (best == null || n < best.getParameterTypes().length)) {
        best = methods[i];
      }
    }
    if (best == null) {
      throw new IllegalArgumentException("too many arguments for " + getName());
    }
    return best;
  }

  private static Object convert(Value v, Class type) {
    if (type == double.class || type == Double.class) {
      return Double.valueOf(v.toDouble());
    }
    if (type == int.class || type == Integer.class) {
      return Integer.valueOf(v.toInt());
    }
    if (type == long.class || type == Long.class) {
      return Long.valueOf((long) v.toDouble());
    }
    if (type == boolean.class || type == Boolean.class) {
      // A boolean parameter gets the truth test isBlank makes: true, a nonzero number, or text
      // reading so.
      return Boolean.valueOf(v.isBlank());
    }
    if (type == String.class) {
      return v.toString();
    }
    if (type == Date.class) {
      Date d = v.toDate();
      if (d == null) {
        throw new IllegalArgumentException("not a date: " + v);
      }
      return d;
    }
    return v.toObject();
  }

  @Override
  Value call(ArrayList args, Value tos) {
    int count = (args == null) ? 0 : args.size();
    Method m = choose(count);
    Class[] types = m.getParameterTypes();
    Object[] params = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      // A missing trailing argument, or a null slot in the list, becomes an empty Value; each
      // argument is evaluated into a fresh Value, so tos is only written with the result.
      Expression e = (i < count) ? (Expression) args.get(i) : null;
      params[i] = convert(e == null ? new Value() : e.evaluate(new Value()), types[i]);
    }
    try {
      tos.setObject(m.invoke(null, params));
    }
    catch (InvocationTargetException e) {
      // Runtime exceptions thrown by the method pass on unwrapped; checked ones are wrapped in
      // IllegalArgumentException.
      if (e.getCause() instanceof RuntimeException) {
        throw (RuntimeException) e.getCause();
      }
      throw new IllegalArgumentException(e.getCause());
    }
    catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return tos;
  }
}
