/*
 * Converts a Java value to JSON text by recursive dispatch on its runtime type. Strings are quoted
 * and escaped, and booleans and numbers use their own toString. Maps become objects, while
 * collections and object arrays become arrays. Primitive arrays are written element by element,
 * and any other object is read through its public no-argument getters. Nested values go back
 * through toJson, so a value graph is encoded depth-first, and no state is kept between calls.
 */
package com.talreren.license.json;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

public final class JsonEncoder {

	/**
	 * Wraps the given object to a JSON string
	 * @param value the object to wrap
	 * @return the JSON format string
	 */
	@SuppressWarnings("unchecked")
	public static String toJson(final Object value) {
		// Null becomes the JSON literal null, whether it is the top-level value, a map value, an
		// array element or a getter result.
		if (value == null) {
			return "null";
		}

		if (value instanceof String) {
			final String s = (String) value;
			// The extra 20 chars leave room for the quotes and a few escapes; the builder grows if
			// more are needed.
			final StringBuilder b = new StringBuilder(s.length() + 20);
			b.append('"');
			for (int i = 0; i < s.length(); i++) {
				final char c = s.charAt(i);
				switch (c) {
				case '"':
					b.append("\\\"");
					break;
				case '\\':
					b.append("\\\\");
					break;
				// The slash is written as \/, which JSON readers decode back to a plain slash.
				case '/':
					b.append("\\/");
					break;
				case '\b':
					b.append("\\b");
					break;
				case '\f':
					b.append("\\f");
					break;
				case '\n':
					b.append("\\n");
					break;
				case '\r':
					b.append("\\r");
					break;
				case '\t':
					b.append("\\t");
					break;
				default:
					if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
			}
			b.append('"');
			return b.toString();
		} else if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof Number) {
			// Numbers use their own toString, so Integer 5 gives 5 and Double 1.5 gives 1.5.
			return value.toString();
		} else if (value instanceof Map) {
			final Map<String, Object> mapped = (Map<String, Object>) value;
			if (mapped.isEmpty()) {
				return "{}";
			} else {
				// Capacity is a guess of 16 chars per entry, for example 48 for three entries.
				final StringBuilder b = new StringBuilder(mapped.size() << 4/* x16 */);
				b.append('{');
				for (final String key : mapped.keySet()) {
					final Object object = mapped.get(key);
					// Keys are quoted and escaped like any string, in the map's iteration order.
					b.append(toJson(String.valueOf(key))).append(':').append(toJson(object));
					// Every entry gets a trailing comma; the last one is overwritten by the
					// closing brace below, which is why an empty map must return early instead of
					// overwriting the opening brace.
					b.append(',');
				}
				b.setCharAt(b.length() - 1, '}');
				return b.toString();
			}
		} else if (value instanceof Collection) {
			final Collection<Object> list = (Collection<Object>) value;
			// The collection is copied to an Object[] and handled by the array branch, so element
			// order follows the collection's iterator.
			return toJson(list.toArray());
		} else if (value instanceof Object[]) {
			final Object[] array = (Object[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final Object object : array) {
					b.append(toJson(object)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof int[]) {
			final int[] array = (int[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final int element : array) {
					b.append(Integer.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof boolean[]) {
			final boolean[] array = (boolean[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final boolean element : array) {
					b.append(Boolean.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof long[]) {
			final long[] array = (long[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final long element : array) {
					b.append(Long.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof float[]) {
			final float[] array = (float[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final float element : array) {
					b.append(Float.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof double[]) {
			final double[] array = (double[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final double element : array) {
					b.append(Double.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof short[]) {
			final short[] array = (short[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final short element : array) {
					b.append(Short.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else if (value instanceof byte[]) {
			final byte[] array = (byte[]) value;
			if (array.length == 0) {
				return "[]";
			} else {
				final StringBuilder b = new StringBuilder(array.length << 4/* x16 */);
				b.append('[');
				for (final byte element : array) {
					b.append(Byte.toString(element)).append(',');
				}
				b.setCharAt(b.length() - 1, ']');
				return b.toString();
			}
		} else {// Supposing it should be a bean object
			// getMethods returns public methods including inherited ones, in no guaranteed order,
			// so property order in the output is not fixed.
			final Method[] methods = value.getClass().getMethods();
			final StringBuilder b = new StringBuilder(methods.length << 4/* x16 */);
			b.append('{');
			for (final Method method : methods) {
				try {
					String name = method.getName();
					String keyName = "";
					if (name.startsWith("get")) {
						  keyName = name.substring(3);

						// exclude the class methods: 'getClass', and an enum's 'getDeclaringClass'
						final String[] filter = new String[]{"Class", "DeclaringClass"};
						boolean isClassMethod = false;
						for(int i=0; i<filter.length; i++)
							if(filter[i].equals(keyName))
							   isClassMethod = true;
						if(isClassMethod)
						  continue;
						
					} else if (name.startsWith("is")) {
						// An "is" prefix is accepted whatever the method's return type is.
						keyName = name.substring(2);
					} else {
						continue;
					}

					// not in JavaBean naming
					if (keyName.length() <= 0 || !Character.isUpperCase(keyName.charAt(0)))
						continue;
					
					// Only methods taking no arguments count as getters.
					if (method.getParameterTypes().length > 0)
						continue;

					// The key is decapitalized: getX gives x and getName gives name, while getURL
					// keeps URL because its second letter is upper case.
					if (keyName.length() == 1) {
						keyName = keyName.toLowerCase();
					} else {
						if (!Character.isUpperCase(keyName.charAt(1))) {
							keyName = keyName.substring(0, 1).toLowerCase() + keyName.substring(1);
						}
					}
					
					// Any exception from a getter aborts the whole encoding and is rethrown as a
					// RuntimeException carrying the cause.
					final Object v = method.invoke(value);
					b.append('"').append(keyName).append('"').append(':').append(toJson(v));
					b.append(',');
				} catch (final Exception e) {
					throw new RuntimeException("Exception when wrapping beans into JSON format:" + e.getMessage(), e);
				}
			}
			// When no getter qualified, only the opening brace is in the buffer, so the bean's own
			// toString() is returned as a JSON string rather than "{}".
			if(b.length()==1)
				return toJson(value.toString());
			// The last property's trailing comma is replaced by the closing brace.
			b.setCharAt(b.length() - 1, '}');
			return b.toString();
		}
	}
}
