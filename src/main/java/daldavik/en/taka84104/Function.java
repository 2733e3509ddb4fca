/*
 * Evaluates one calculator step on numbers given as strings: a binary operator applied to two
 * operands, or a named one-argument math function applied to one. Both methods parse with
 * Double.parseDouble, store the result in the shared field dRes and return it as text.
 */
package daldavik.en.taka84104;

public class Function {
	/**
	 * d holds the parsed argument of the unary form. dRes persists between calls, so a name or
	 * operator that matches no branch returns the previous result again.
	 */
	double d, dRes;

Function () {};

/**
 * An operand that is not a number makes Double.parseDouble throw NumberFormatException. For
 * example, "2", "pow", "10" returns "1024.0".
 */
String func(String left, String operator, String right) {
	if (operator.equals("pow")) { dRes = Math.pow(Double.parseDouble(left), Double.parseDouble(right)); }
	if (operator.equals("/")) { dRes = Double.parseDouble(left) / Double.parseDouble(right); }
	if (operator.equals("*")) { dRes = Double.parseDouble(left) * Double.parseDouble(right); }
	if (operator.equals("-")) { dRes = Double.parseDouble(left) - Double.parseDouble(right); }
	if (operator.equals("+")) { dRes = Double.parseDouble(left) + Double.parseDouble(right); }
	if (operator.equals("%")) { dRes = Double.parseDouble(left) % Double.parseDouble(right); }
	return "" + dRes;
}

String func(String name, String right) { 
	d = Double.parseDouble(right);
	if (name.equals("sin")) { dRes = Math.sin(d); }
	if (name.equals("sqrt")) { dRes = Math.sqrt(d); }
	if (name.equals("cos")) { dRes = Math.cos(d); }
	if (name.equals("tan")) { dRes = Math.tan(d); }
	if (name.equals("asin")) { dRes = Math.asin(d); }
	if (name.equals("acos")) { dRes = Math.acos(d); }
	if (name.equals("atan")) { dRes = Math.atan(d); }
	if (name.equals("sinh")) { dRes = Math.sinh(d); }
	if (name.equals("cosh")) { dRes = Math.cosh(d); }
	if (name.equals("tanh")) { dRes = Math.tanh(d); }
	if (name.equals("exp")) { dRes = Math.exp(d); }
	// Math.log is the natural logarithm. A zero argument gives -Infinity and a negative one gives
	// NaN.
	if (name.equals("log")) { dRes = Math.log(d); }
	if (name.equals("toDegrees")) { dRes = Math.toDegrees(d); }
	if (name.equals("toRadians")) { dRes = Math.toRadians(d); }
	return "" + dRes;
}


}
