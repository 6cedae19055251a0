/*
 * Implements spreadsheet-style functions for the script engine. The static initializer registers
 * names with FnReg under integer IDs that invoke handles, and binds other names to static methods
 * of Math, MoreMath, Financial, Strings, DateTime and this class through DynamicFunction. At call
 * time invoke switches on the BuiltinFunction id, evaluates the argument expressions it needs with
 * evalArg, and most branches write the answer into the caller's tempValue and return it. Range
 * arguments are expanded cell by cell by the counting and numeric helpers, so aggregate functions
 * see each cell as its own value.
 */
package evvatix.script;

import evvatix.util.DateTime;
import evvatix.util.Financial;
import evvatix.util.MoreMath;
import evvatix.util.Obj;
import evvatix.util.Statistics;
import evvatix.util.Strings;
import evvatix.util.Variant;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;

/**
 * Built-in spreadsheet functions: logical, information, math, statistics, text and date functions.
 */
/*package*/ class FnBasic implements FnModule {

   /**
    * Each ID is a case label in invoke's switch, so the values must stay distinct within this
    * class. They only have to match the number passed to FnReg.register for the same name.
    */
   static final int ID_AND = 0;
   static final int ID_FALSE = 1;
   static final int ID_IF = 2;
   static final int ID_NOT = 3;
   static final int ID_OR = 4;
   static final int ID_TRUE = 5;

   static final int ID_ABS = 6;
   static final int ID_ATAN2 = 7;
   static final int ID_MAX = 8;
   static final int ID_MIN = 9;
   static final int ID_PI = 10;

   static final int ID_DATEVALUE = 11;
   static final int ID_TIMEVALUE = 12;

   static final int ID_ISBLANK = 16;
   static final int ID_ISEVEN = 17;
   static final int ID_ISLOGICAL = 18;
   static final int ID_ISNONTEXT = 19;
   static final int ID_ISNUMBER = 20;
   static final int ID_ISODD = 21;
   static final int ID_ISREF = 22;
   static final int ID_ISTEXT = 23;
   static final int ID_N = 24;
   static final int ID_TYPE = 25;

   static final int ID_CHAR = 26;
   static final int ID_CONCATENATE = 27;
   static final int ID_DOLLAR = 28;
   static final int ID_FIXED = 29;
   static final int ID_MID = 30;
   static final int ID_REPLACE = 31;
   static final int ID_SUBSTITUTE = 32;
   static final int ID_T = 33;
   static final int ID_TEXT = 34;
   static final int ID_VALUE = 35;

   static final int ID_AVERAGE = 40;
   static final int ID_COUNT = 41;
   static final int ID_COUNTA = 42;
   static final int ID_COUNTBLANK = 43;
   static final int ID_MEDIAN = 44;
   static final int ID_PRODUCT = 45;
   static final int ID_RANK = 46;
   static final int ID_STDEV = 47;
   static final int ID_STDEVP = 48;
   static final int ID_SUM = 49;
   static final int ID_SUMSQ = 50;
   static final int ID_VAR = 51;
   static final int ID_VARP = 52;

   // Registers all of the functions handled by this class.
   static {
      // One shared instance serves as the module for every FnReg registration below, so invoke
      // must not keep per-call state in fields.
      FnBasic module = new FnBasic();

      // logical
      FnReg.register("and", ID_AND, module, Boolean.class);
      FnReg.register("false", ID_FALSE, module, Boolean.class);
      FnReg.register("if", ID_IF, module, Boolean.class);
      FnReg.register("not", ID_NOT, module, Boolean.class);
      FnReg.register("or", ID_OR, module, Boolean.class);
      FnReg.register("true", ID_TRUE, module, Boolean.class);
      FnReg.register("isblank", ID_ISBLANK, module, Boolean.class);
      FnReg.register("iseven", ID_ISEVEN, module, Boolean.class);
      FnReg.register("islogical", ID_ISLOGICAL, module, Boolean.class);
      FnReg.register("isnontext", ID_ISNONTEXT, module, Boolean.class);
      FnReg.register("isnumber", ID_ISNUMBER, module, Boolean.class);
      FnReg.register("isodd", ID_ISODD, module, Boolean.class);
      FnReg.register("isref", ID_ISREF, module, Boolean.class);
      FnReg.register("istext", ID_ISTEXT, module, Boolean.class);
      FnReg.register("n", ID_N, module, Boolean.class);
      FnReg.register("type", ID_TYPE, module, Boolean.class);

      // statistics
      FnReg.register("average", ID_AVERAGE, module, Double.class);

      // math
      FnReg.register("abs", ID_ABS, module, Double.class);
      FnReg.register("max", ID_MAX, module, Double.class);
      FnReg.register("min", ID_MIN, module, Double.class);
      FnReg.register("median", ID_MEDIAN, module, Double.class);
      FnReg.register("pi", ID_PI, module, Double.class);
      FnReg.register("product", ID_PRODUCT, module, Double.class);
      FnReg.register("rank", ID_RANK, module, Integer.class);
      FnReg.register("sum", ID_SUM, module, Double.class);
      FnReg.register("sumsq", ID_SUMSQ, module, Double.class);

      FnReg.register("count", ID_COUNT, module, Integer.class);
      FnReg.register("counta", ID_COUNTA, module, Integer.class);
      FnReg.register("countblank", ID_COUNTBLANK, module, Integer.class);

      FnReg.register("stdev", ID_STDEV, module, Double.class);
      FnReg.register("stdevp", ID_STDEVP, module, Double.class);
      FnReg.register("var", ID_VAR, module, Double.class);
      FnReg.register("varp", ID_VARP, module, Double.class);

      FnReg.register("atan2", ID_ATAN2, module, Double.class);

      // map excel functions to Math functions
      DynamicFunction.register("acos", Math.class, "acos");
      DynamicFunction.register("asin", Math.class, "asin");
      DynamicFunction.register("atan", Math.class, "atan");
      DynamicFunction.register("cos", Math.class, "cos");
      DynamicFunction.register("degrees", Math.class, "toDegrees");
      DynamicFunction.register("exp", Math.class, "exp");
      DynamicFunction.register("int", Math.class, "floor");
      DynamicFunction.register("ln", Math.class, "log");
      DynamicFunction.register("power", Math.class, "pow");
      DynamicFunction.register("radians", Math.class, "toRadians");
      DynamicFunction.register("rand", Math.class, "random");
      DynamicFunction.register("sin", Math.class, "sin");
      DynamicFunction.register("sqrt", Math.class, "sqrt");
      DynamicFunction.register("tan", Math.class, "tan");

      // map more excel functions to MoreMath functions
      DynamicFunction.register("acosh", MoreMath.class, "acosh");
      DynamicFunction.register("asinh", MoreMath.class, "asinh");
      DynamicFunction.register("atanh", MoreMath.class, "atanh");
      DynamicFunction.register("ceiling", MoreMath.class, "ceil");
      DynamicFunction.register("combin", MoreMath.class, "combinations");
      DynamicFunction.register("cosh", MoreMath.class, "cosh");
      DynamicFunction.register("even", MoreMath.class, "even");
      DynamicFunction.register("fact", MoreMath.class, "factorial");
      DynamicFunction.register("floor", MoreMath.class, "floor");
      DynamicFunction.register("log", MoreMath.class, "log");
      DynamicFunction.register("log10", MoreMath.class, "log10");
      DynamicFunction.register("mod", MoreMath.class, "mod");
      DynamicFunction.register("odd", MoreMath.class, "odd");
      DynamicFunction.register("permut", MoreMath.class, "permutations");
      DynamicFunction.register("quotient", MoreMath.class, "quotient");
      DynamicFunction.register("randbetween", MoreMath.class, "random");
      DynamicFunction.register("round", MoreMath.class, "round");
      DynamicFunction.register("rounddown", MoreMath.class, "roundDown");
      DynamicFunction.register("roundup", MoreMath.class, "roundUp");
      DynamicFunction.register("trunc", MoreMath.class, "roundDown");
      DynamicFunction.register("sign", MoreMath.class, "sign");
      DynamicFunction.register("sinh", MoreMath.class, "sinh");
      DynamicFunction.register("tanh", MoreMath.class, "tanh");

      // financial
      DynamicFunction.register("sln", Financial.class, "sln");
      DynamicFunction.register("syd", Financial.class, "syd");
      DynamicFunction.register("ddb", Financial.class, "ddb");
      DynamicFunction.register("db", Financial.class, "db");
      DynamicFunction.register("pmt", Financial.class, "pmt");
      DynamicFunction.register("pv", Financial.class, "pv");
      DynamicFunction.register("fv", Financial.class, "fv");
      DynamicFunction.register("nper", Financial.class, "nper");

      // text
      DynamicFunction.register("code", Strings.class, "asc");
      DynamicFunction.register("lower", Strings.class, "toLowerCase");
      DynamicFunction.register("upper", Strings.class, "toUpperCase");
      DynamicFunction.register("proper", Strings.class, "toProperCase");
      DynamicFunction.register("right", Strings.class, "right");
      DynamicFunction.register("left", Strings.class, "left");
      DynamicFunction.register("len", Strings.class, "len");
      DynamicFunction.register("rept", Strings.class, "repeat");
      DynamicFunction.register("trim", Strings.class, "trimAll");
      DynamicFunction.register("clean", Strings.class, "clean");

      // These three point back at public static methods of this class, so compareExact, find and
      // search must keep those names and stay public.
      DynamicFunction.register("exact", FnBasic.class, "compareExact");
      DynamicFunction.register("find", FnBasic.class, "find");
      DynamicFunction.register("search", FnBasic.class, "search");

      // date and time
      DynamicFunction.register("date", DateTime.class, "dateSerial");
      DynamicFunction.register("datedif", DateTime.class, "diff2");
      DynamicFunction.register("day", DateTime.class, "day");
      DynamicFunction.register("hour", DateTime.class, "hour");
      DynamicFunction.register("minute", DateTime.class, "minute");
      DynamicFunction.register("month", DateTime.class, "month");
      DynamicFunction.register("now", DateTime.class, "now");
      DynamicFunction.register("second", DateTime.class, "second");
      DynamicFunction.register("time", DateTime.class, "timeSerial");
      DynamicFunction.register("today", DateTime.class, "now");
      DynamicFunction.register("weekday", DateTime.class, "weekday2");
      DynamicFunction.register("weeknum", DateTime.class, "weekOfYear");
      DynamicFunction.register("year", DateTime.class, "year");

      // Functions which return java.util.Date objects.
      FnReg.register("datevalue", ID_DATEVALUE, module, Date.class);
      FnReg.register("timevalue", ID_TIMEVALUE, module, Date.class);

      // text functions
      FnReg.register("char", ID_CHAR, module, Integer.class);
      FnReg.register("concatenate", ID_CONCATENATE, module, String.class);
      FnReg.register("text", ID_TEXT, module, String.class);
      FnReg.register("t", ID_T, module, String.class);
      FnReg.register("dollar", ID_DOLLAR, module, String.class);
      FnReg.register("fixed", ID_FIXED, module, String.class);
      FnReg.register("mid", ID_MID, module, String.class);
      FnReg.register("replace", ID_REPLACE, module, String.class);
      FnReg.register("substitute", ID_SUBSTITUTE, module, String.class);

      // Functions returning Object
      FnReg.register("value", ID_VALUE, module, Object.class);
   }

   /**
    * Dispatches on the id of the BuiltinFunction cast from function. Arguments stay unevaluated
    * expressions in params until a branch asks for them, so a branch evaluates only the arguments
    * it uses. Most branches return tempValue, but IF, ABS, N and T return the evaluated argument's
    * Value itself. An unknown id yields an empty value rather than an error.
    */
   public Value invoke(Function function, List params, Value tempValue) {
      switch (((BuiltinFunction) function).id) {
      // logical
         case ID_AND:
            // andArgs evaluates arguments left to right and stops at the first one that decides
            // the result, so later arguments are never evaluated.
            return andArgs(params, tempValue);
         case ID_FALSE:
            tempValue.setBoolean(false);
            return tempValue;
         case ID_IF:
            // Only the first argument is evaluated here, followed by exactly one of the other two,
            // so the branch not taken never runs. A missing third argument fails in argAt only
            // when that branch is the one chosen.
            Value v = evalArg(0, params, tempValue);
            if (v.isBlank())
               return evalArg(1, params, tempValue);
            else
               return evalArg(2, params, tempValue);
         case ID_NOT:
            v = evalArg(0, params, tempValue);
            tempValue.setBoolean(!v.isBlank());
            return tempValue;
         case ID_OR:
            return orArgs(params, tempValue);
         case ID_TRUE:
            tempValue.setBoolean(true);
            return tempValue;
         // math
         case ID_ABS:
            // Returns the result of abs() on the evaluated Value instead of copying it into
            // tempValue.
            return evalArg(0, params, tempValue).abs();
         case ID_ATAN2:
            // The spreadsheet order is (x, y), while Math.atan2 takes (y, x), so argument 1 is
            // passed first. For example, ATAN2(1, 0) calls Math.atan2(0, 1), which gives 0. Both
            // values become doubles before the next evaluation reuses tempValue.
            double d = evalArg(1, params, tempValue).toDouble();
            double e = evalArg(0, params, tempValue).toDouble();
            tempValue.setDouble(Math.atan2(d, e));
            return tempValue;
         case ID_MAX:
            // numericArgs flattens ranges, so MAX(3, A1:A2) with cells 7 and 1 passes {3, 7, 1} to
            // Statistics.max.
            tempValue.setDouble(Statistics.max(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_MIN:
            tempValue.setDouble(Statistics.min(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_PI:
            tempValue.setDouble(Math.PI);
            return tempValue;
         // date/time
         case ID_DATEVALUE:
            try {
               // Any exception thrown while evaluating or parsing is stored in tempValue through
               // setError instead of propagating. DATEVALUE and TIMEVALUE parse the same way with
               // DateTime.toDate and differ only in the second argument passed to setError.
               tempValue.setDate(DateTime.toDate(evalArg(0, params, tempValue).toString()));
            } catch (Exception se) {
               tempValue.setError(se, 2);
            }
            return tempValue;
         case ID_TIMEVALUE:
            try {
               tempValue.setDate(DateTime.toDate(evalArg(0, params, tempValue).toString()));
            } catch (Exception se) {
               tempValue.setError(se, 3);
            }
            return tempValue;
         // information
         case ID_ISBLANK:
            tempValue.setBoolean(evalArg(0, params, tempValue).getType() == 0);
            return tempValue;
         case ID_ISEVEN:
            // The cast to long truncates toward zero before the modulo, so 4.9 becomes 4 and
            // counts as even, and -2.5 becomes -2 and also counts as even.
            tempValue.setBoolean((long) evalArg(0, params, tempValue).toDouble() % 2 == 0);
            return tempValue;
         case ID_ISLOGICAL:
            tempValue.setBoolean(evalArg(0, params, tempValue).getType() == 11);
            return tempValue;
         case ID_ISNONTEXT:
            tempValue.setBoolean(evalArg(0, params, tempValue).getType() != 15);
            return tempValue;
         case ID_ISNUMBER:
            tempValue.setBoolean(evalArg(0, params, tempValue).isNumeric());
            return tempValue;
         case ID_ISODD:
            // Java's % keeps the sign of the dividend, so -3 % 2 is -1. The test is != 0 rather
            // than == 1, which lets negative odd numbers such as -3 count as odd.
            tempValue.setBoolean((long) evalArg(0, params, tempValue).toDouble() % 2 != 0);
            return tempValue;
         case ID_ISREF:
            // Looks at the raw argument expression without evaluating it, so only a literal cell
            // or range reference counts. An expression that merely evaluates to a cell's value
            // does not.
            Object expr = argAt(params, 0);
            if (expr instanceof Expression.TableCell || expr instanceof Expression.RangeReference)
               tempValue.setBoolean(true);
            else
               tempValue.setBoolean(false);
            return tempValue;
         case ID_ISTEXT:
            tempValue.setBoolean(evalArg(0, params, tempValue).getType() == 15);
            return tempValue;
         case ID_N:
            v = evalArg(0, params, tempValue);
            // Numbers, type 11 values and dates are converted to their double form. Anything else
            // becomes 0, so N("abc") gives 0. The evaluated Value v is returned, not tempValue.
            if (v.isNumber() || v.getType() == 11 || v.isDate())
               v.setDouble(v.toDouble());
            else
               v.setInt(0);      // handles blanks and strings
            return v;
         case ID_TYPE:
            return typeOf(params, tempValue);
         // statistics
         case ID_AVERAGE:
            tempValue.setDouble(Statistics.average(numericArgs(params, true, tempValue)));
            return tempValue;
         // math
         case ID_COUNT:
            // Counts each cell of a range separately, plus each non-range argument whose evaluated
            // value is numeric.
            tempValue.setInt(countNumeric(params, tempValue));
            return tempValue;
         case ID_COUNTA:
            // Counts non-empty entries by subtraction: total argument slots minus those that are
            // empty or errors. For example, a 4-cell range holding one empty cell and one error,
            // plus one scalar argument, gives 5 - 2 = 3.
            tempValue.setInt(countArgs(params) - countMatching(params, tempValue, false));
            return tempValue;
         case ID_COUNTBLANK:
            // Passes true so that empty strings are counted along with empty and error values.
            tempValue.setInt(countMatching(params, tempValue, true));
            return tempValue;
         case ID_MEDIAN:
            tempValue.setDouble(Statistics.median(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_PRODUCT:
            tempValue.setDouble(Statistics.product(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_RANK:
            // Values are only read from the range here; the ranking itself comes from
            // Statistics.rank.
            return rankOf(params, tempValue);
         // statistics
         case ID_STDEV:
            tempValue.setDouble(Statistics.stdev(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_STDEVP:
            tempValue.setDouble(Statistics.stdevp(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_SUM:
            tempValue.setDouble(Statistics.sum(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_SUMSQ:
            tempValue.setDouble(Statistics.sumSquares(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_VAR:
            tempValue.setDouble(Statistics.var(numericArgs(params, true, tempValue)));
            return tempValue;
         case ID_VARP:
            tempValue.setDouble(Statistics.varp(numericArgs(params, true, tempValue)));
            return tempValue;
         // text
         case ID_CHAR:
            // The int is narrowed to a 16-bit char, so codes wrap modulo 65536; 65 gives "A", and
            // so does 65601.
            tempValue.setString(String.valueOf((char) evalArg(0, params, tempValue).toInt()));
            return tempValue;
         case ID_CONCATENATE:
            return concatArgs(params, tempValue);
         case ID_DOLLAR:
            return formatCurrency(params, tempValue);
         case ID_FIXED:
            return formatFixed(params, tempValue);
         case ID_MID:
            // Arguments are evaluated in order, and each is converted to a String or int at once,
            // before the next evalArg call reuses tempValue.
            tempValue.setString(Strings.mid(
                  evalArg(0, params, tempValue).toString(),
                  evalArg(1, params, tempValue).toInt(),
                  evalArg(2, params, tempValue).toInt()));
            return tempValue;
         case ID_REPLACE:
            tempValue.setString(Strings.replaceMid(
                  evalArg(0, params, tempValue).toString(),
                  evalArg(1, params, tempValue).toInt(),
                  evalArg(2, params, tempValue).toInt(),
                  evalArg(3, params, tempValue).toString()));
            return tempValue;
         case ID_SUBSTITUTE:
            return substituteText(params, tempValue);
         case ID_T:
            v = evalArg(0, params, tempValue);
            if (v.getType() != 15)
               v.setString("");
            return v;
         case ID_TEXT:
            return formatText(params, tempValue);
         case ID_VALUE:
            // The argument's text is parsed by Obj.parseObject, and the resulting object is stored
            // as is, which is why "value" is registered with Object.class.
            tempValue.setObject(Obj.parseObject(evalArg(0, params, tempValue).toString()));
            return tempValue;
         default:
            // Reached for an id registered to this module but without a case here, and yields an
            // empty value.
            tempValue.setEmpty();
            return tempValue;
      }
   }

   //------------------------------------------------------------------
   // Utility methods
   //------------------------------------------------------------------

   /** Returns the argument at the given index, failing if too few arguments were given. */
   static Object argAt(List params, int index) {
      // Turns an out-of-range index into a message based on the 1-based argument count: index 2
      // gives "3 or more arguments required". A null element is returned as it is, and evalArg
      // handles it.
      try {
         return params.get(index);
      } catch (IndexOutOfBoundsException e) {
         throw new IllegalArgumentException((index + 1) + " or more arguments required");
      }
   }

   /** Applies the format in the second parameter and returns the converted value as a <code>String</code>. */
   static Value formatText(List params, Value result) {
      // The format (argument 1) is evaluated and turned into a String before the value (argument
      // 0) is evaluated, because both evaluations share result.
      String fmt = evalArg(1, params, result).toString();
      Value v = evalArg(0, params, result);
      // For type 15 values and dates, a successful toDate means date formatting. A non-null Date
      // is formatted with DateTime.format. If there is no date and the value is not numeric, the
      // value is returned unchanged. If there is no date but the value is numeric, it falls
      // through to number formatting.
      if (v.getType() == 15 || v.isDate()) {
         Date d = v.toDate();
         if (d != null) {
            result.setString(DateTime.format(d, fmt));
            return result;
         } else if (!v.isNumeric()) {
            return v;
         }
      }
      result.setString(Strings.format(v.toDouble(), fmt));
      return result;
   }

   /**
    * Maps the argument's kind to a numeric code. Any numeric value gives 1 before the type switch
    * is reached. Otherwise type 15 gives 2, 11 gives 4, 14 gives 8 and 16 gives 16. Any other type
    * with bit 0x2000 set gives 64, and everything else gives 0.
    */
   static Value typeOf(List params, Value tempValue) {
      Value a = evalArg(0, params, tempValue);
      if (a.isNumeric())
         tempValue.setInt(1);
      else {
         switch (a.getType()) {
            case 15:
               tempValue.setInt(2);
               break;
            case 11:
               tempValue.setInt(4);
               break;
            case 14:
               tempValue.setInt(8);
               break;
            case 16:
               tempValue.setInt(16);
               break;
            default:
               // Checked only after the exact matches above, so a type equal to one of the listed
               // codes never reaches the bit test.
               if ((a.getType() & 0x2000) > 0)
                  tempValue.setInt(64);
               else
                  tempValue.setInt(0);
         }
      }
      return tempValue;
   }


   /**
    * The loop bound comes from countArgs, which counts each range cell. evalArg, however, indexes
    * params directly, so with a range argument the loop can ask for more indexes than params
    * holds. argAt then throws IllegalArgumentException. The loop returns false at the first
    * argument that is not blank, and true if there is none, including when there are no arguments.
    */
   static Value andArgs(List params, Value tempValue) {
      int count = countArgs(params);
      for (int i = 0; i < count; i++)
         if (!evalArg(i, params, tempValue).isBlank()) {
            tempValue.setBoolean(false);
            return tempValue;
         }
      tempValue.setBoolean(true);
      return tempValue;
   }

   /**
    * Mirrors andArgs. It returns true at the first blank argument and false otherwise, and its
    * loop bound also comes from countArgs.
    */
   static Value orArgs(List params, Value tempValue) {
      int count = countArgs(params);
      for (int i = 0; i < count; i++)
         if (evalArg(i, params, tempValue).isBlank()) {
            tempValue.setBoolean(true);
            return tempValue;
         }
      tempValue.setBoolean(false);
      return tempValue;
   }

   static Value concatArgs(List params, Value tempValue) {
      // Each argument's String form is appended before the next evaluation reuses tempValue. The
      // loop bound comes from countArgs, as in andArgs.
      StringBuffer s = new StringBuffer();
      int i = countArgs(params);
      for (int n = 0; n < i; n++)
         s.append(evalArg(n, params, tempValue).toString());
      tempValue.setString(s.toString());
      return tempValue;
   }

   static Value formatCurrency(List params, Value tempValue) {
      // Uses the default locale's currency format, so the symbol, separators and fraction digits
      // depend on the JVM's locale. Any extra arguments are ignored.
      NumberFormat nf = NumberFormat.getCurrencyInstance();
      tempValue.setString(nf.format(evalArg(0, params, tempValue).toDouble()));
      return tempValue;
   }

   static Value substituteText(List params, Value tempValue) {
      String s = evalArg(0, params, tempValue).toString();
      String oldText = evalArg(1, params, tempValue).toString();
      String newText = evalArg(2, params, tempValue).toString();
      // With a fourth argument, only the occurrence it names is replaced, through
      // Strings.replaceOccurrence. Without one, Strings.replace handles the text. All three
      // required arguments are read as Strings before that.
      if (params.size() > 3) {
         int n = evalArg(3, params, tempValue).toInt();
         s = Strings.replaceOccurrence(s, oldText, newText, n);
      } else {
         s = Strings.replace(s, oldText, newText);
      }
      tempValue.setString(s);
      return tempValue;
   }

   static Value formatFixed(List params, Value tempValue) {
      // Reads the optional arguments from the back. Argument 2 sets nocomma, argument 1 sets the
      // decimals (default 2), and the number itself is read last. Each is converted at once
      // because they share tempValue.
      boolean nocomma = false;
      int decimals = 2; // default number of fractional digits
      if (params.size() > 2)
         nocomma = evalArg(2, params, tempValue).isBlank();
      if (params.size() > 1)
         decimals = evalArg(1, params, tempValue).toInt();
      double d = evalArg(0, params, tempValue).toDouble();
      NumberFormat nf = NumberFormat.getNumberInstance();
      // A negative decimal count means no fraction digits are shown; the number is first passed to
      // MoreMath.round with that negative count. Zero or more sets both the minimum and maximum
      // fraction digits, so FIXED(1.5, 3) prints "1.500".
      if (decimals < 0) {
         nf.setMinimumFractionDigits(0);
         nf.setMaximumFractionDigits(0);
         d = MoreMath.round(d, decimals);
      } else {
         nf.setMinimumFractionDigits(decimals);
         nf.setMaximumFractionDigits(decimals);
      }
      // Grouping separators are used unless argument 2 was given and evaluated as blank.
      nf.setGroupingUsed(!nocomma);
      tempValue.setString(nf.format(d));
      return tempValue;
   }

   /**
    * Compares two strings exactly; called dynamically.
    *
    * @param s1  The first string to compare.
    * @param s2  The second string to compare.
    */
   public static boolean compareExact(String s1, String s2) {
      return s1.equals(s2);
   }

   /** Calls Strings.find. */
   public static int find(String a, String b, int start) {
      if (start == 0)
         Strings.find(b, a); // result is discarded
      return Strings.find(start, b, a);
   }

   /** Calls Strings.find with the last argument set to true. */
   public static int search(String a, String b, int start) {
      if (start == 0)
         Strings.find(b, a); // result is discarded
      return Strings.find(start, b, a, true);
   }

   static Value rankOf(List params, Value tempValue) {
      // =RANK(A6, $A$1:$C$4, 1)
      double value = evalArg(0, params, tempValue).toDouble();
      double[] values = toDoubleArray(argAt(params, 1), tempValue);
      int order = 0;
      if (params.size() > 2)
         order = evalArg(2, params, tempValue).toInt();
      tempValue.setInt(Statistics.rank(value, values, order));
      return tempValue;
   }

   //------------------------------------------------------------------
   // Utility methods
   //------------------------------------------------------------------

   static Value evalArg(int index, List params, Value tempValue) {
      // Casts the stored argument to Expression, so a non-Expression element throws
      // ClassCastException. A null argument gives a new, separate Value instead of tempValue, so
      // callers must not assume the returned object is tempValue.
      Expression expr = (Expression) argAt(params, index);
      if (expr == null)
         return new Value();
      else
         return expr.evaluate(tempValue);
   }

   static Value evalExpression(Object expr, Value tempValue) {
      Expression expr1 = (Expression) expr;
      if (expr1 == null)
         return new Value();
      else
         return expr1.evaluate(tempValue);
   }

   static double[] toDoubleArray(Object expr, Value tempValue) {
      double[] values;
      if (expr instanceof Expression.RangeReference) {
         Expression.RangeReference r = (Expression.RangeReference) expr;
         int n = r.size();
         values = new double[n];
         int j = 0;
         for (int i = 0; i < n; i++)
            values[j++] = Variant.toDouble(r.getValueAt(i));
      } else {
         values = new double[1];
         values[0] = evalExpression(expr, tempValue).toDouble();
      }
      return values;
   }

   /**
    * The array is sized by countArgs, so its length equals the total number of cells plus scalar
    * arguments. For example, arguments (5, A1:A3) give a length of 4, filled as {5, A1, A2, A3}.
    * The expandRange parameter is not consulted; ranges are always expanded.
    */
   static double[] numericArgs(List params, boolean expandRange, Value tempValue) {
      int n = countArgs(params);
      double[] values = new double[n];
      int j = 0;
      int i = 0;
      // Stopping when either the array is full or params runs out means j never passes n, since
      // countArgs produced n from the same params.
      while (j < n && i < params.size()) {
         if (argAt(params, i) instanceof Expression.RangeReference) {
            Expression.RangeReference r = (Expression.RangeReference) argAt(params, i);
            int len = r.size();
            for (int k = 0; k < len; k++)
               values[j++] = Variant.toDouble(r.getValueAt(k));
         } else {
            values[j++] = evalArg(i, params, tempValue).toDouble();
         }
         i++;
      }
      return values;
   }

   /**
    * Counts argument slots, with a range adding its size() and every other argument adding 1.
    * Nothing is evaluated here, so a null argument still counts as one slot.
    */
   static int countArgs(List params) {
      int count = params.size();
      int j = 0;
      for (int i = 0; i < count; i++) {
         if (argAt(params, i) instanceof Expression.RangeReference) {
            Expression.RangeReference r = (Expression.RangeReference) argAt(params, i);
            j += r.size();
         } else
            j++;
      }
      return j;
   }

   /** Returns the number of numeric values. */
   static int countNumeric(List params, Value tempValue) {
      // Range cells are tested without calling evalArg. Each cell is loaded into tempValue with
      // setObject and then checked with isNumeric, so tempValue ends up holding the last cell
      // examined.
      int count = params.size();
      int n = 0;

      for (int i = 0; i < count; i++) {
         if (argAt(params, i) instanceof Expression.RangeReference) {
            Expression.RangeReference r = (Expression.RangeReference) argAt(params, i);
            int len = r.size();
            for (int k = 0; k < len; k++) {
               // Overwrites tempValue, so no earlier result held in tempValue can survive this
               // loop.
               tempValue.setObject(r.getValueAt(k));
               if (tempValue.isNumeric())
                  n++;
            }
         } else {
            Value a = evalArg(i, params, tempValue);
            if (a.isNumeric())
               n++;
         }
      }
      return n;
   }

   /**
    * @param countEmptyText true if empty strings should count as matches. countBlank uses true
    *                       for this value. counta uses false for this value.
    */
   static boolean isCountable(Value a, boolean countEmptyText) {
      // Empty and error values always match. Type 15 values with zero-length text match only when
      // countEmptyText is true, which is the one difference between COUNTBLANK and COUNTA.
      if (a.isEmpty() || a.isError())
         return true;
      else if (countEmptyText && a.getType() == 15 && a.toString().length() == 0)
         return true;
      else
         return false;
   }

   /**
    * Returns a count of arguments which are empty or error values.
    * @param countEmptyText true if empty strings should count as matches. countBlank uses true
    *                       for this value. counta uses false for this value.
    */
   static int countMatching(List params, Value tempValue, boolean countEmptyText) {
      // Walks arguments the same way countNumeric does: range cells are loaded into tempValue, and
      // other arguments go through evalArg. Both are then tested with isCountable.
      int count = params.size();
      int n = 0;

      for (int i = 0; i < count; i++) {
         if (argAt(params, i) instanceof Expression.RangeReference) {
            Expression.RangeReference r = (Expression.RangeReference) argAt(params, i);
            int len = r.size();
            for (int k = 0; k < len; k++) {
               tempValue.setObject(r.getValueAt(k));
               // convert java null to Empty
               if (tempValue.getType() == 13 && tempValue.getObject() == null)
                  tempValue.setEmpty();
               // A cell holding a Java null has already become Empty at this point, so isCountable
               // counts it as blank for both COUNTBLANK and COUNTA.
               if (isCountable(tempValue, countEmptyText))
                  n++;
            }
         } else {
            Value a = evalArg(i, params, tempValue);
            if (isCountable(a, countEmptyText))
               n++;
         }
      }
      return n;
   }
}
