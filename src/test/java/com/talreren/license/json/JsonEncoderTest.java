/*
 * Checks the JSON text JsonEncoder.toJson gives for null, strings, booleans, numbers, maps,
 * collections, arrays and beans. Beans are expected to become objects of their getter properties,
 * or their quoted toString when they have none, and bad map keys or throwing getters are expected
 * to raise exceptions.
 */
package com.talreren.license.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonEncoderTest {

	public static final class Person {
		public String getName() {
			return "Ann";
		}
	}

	/**
	 * Expected keys are "URL" kept as is, "x" from getX and "ready" from isReady; getItem takes an
	 * argument, so it is not a property.
	 */
	public static final class Named {
		public String getURL() {
			return "u";
		}

		public int getX() {
			return 1;
		}

		public boolean isReady() {
			return true;
		}

		public String getItem(final int index) {
			return "left out";
		}
	}

	/**
	 * Has no getters, so the encoder is expected to fall back to the quoted toString.
	 */
	public static final class Plain {
		@Override
		public String toString() {
			return "plain";
		}
	}

	public enum Color {
		RED
	}

	/**
	 * Its getter throws, which should abort the whole encoding.
	 */
	public static final class Failing {
		public String getValue() {
			throw new IllegalStateException("broken");
		}
	}

	@Test
	public void scalarsAndStrings() {
		assertEquals("null", JsonEncoder.toJson(null));
		assertEquals("\"a b\"", JsonEncoder.toJson("a b"));
		assertEquals("true", JsonEncoder.toJson(Boolean.TRUE));
		assertEquals("42", JsonEncoder.toJson(42));
	}

	@Test
	public void escapesEachSpecialCharacter() {
		// Each of quote, backslash, slash, backspace, form feed, newline, return and tab becomes a
		// two-character escape, slash included.
		assertEquals("\"\\\"\\\\\\/\\b\\f\\n\\r\\t\"", JsonEncoder.toJson("\"\\/\b\f\n\r\t"));
	}

	@Test
	public void mapsGiveObjectsInTheirOwnOrder() {
		final Map<String, Object> inner = new LinkedHashMap<String, Object>();
		inner.put("none", null);
		final Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("b", "x");
		map.put("a", inner);
		assertEquals("{\"b\":\"x\",\"a\":{\"none\":null}}", JsonEncoder.toJson(map));
		assertEquals("{}", JsonEncoder.toJson(Collections.emptyMap()));
	}

	@Test
	public void mapKeyThatIsNotAStringFails() {
		// Keys are cast to String, so an Integer key fails instead of being converted.
		assertThrows(ClassCastException.class, () -> JsonEncoder.toJson(Collections.singletonMap(1, "one")));
	}

	@Test
	public void collectionsAndArraysGiveArraysInOrder() {
		final Object value = Arrays.asList(new Object[] { "a", null }, new int[] { 1, 2 }, new long[] { 3L },
				new short[] { 4 }, new byte[] { 5 }, new float[] { 1.5f }, new double[] { 2.5d },
				new boolean[] { false });
		// Object arrays and every primitive array type are expected element by element, with a
		// null element written as null.
		assertEquals("[[\"a\",null],[1,2],[3],[4],[5],[1.5],[2.5],[false]]", JsonEncoder.toJson(value));
	}

	@Test
	public void emptyCollectionsAndArraysGiveEmptyArrays() {
		final Object[] empties = { Collections.emptyList(), new Object[0], new int[0], new long[0], new short[0],
				new byte[0], new float[0], new double[0], new boolean[0] };
		for (final Object empty : empties) {
			assertEquals("[]", JsonEncoder.toJson(empty));
		}
	}

	@Test
	public void beansGiveTheirGetters() {
		assertEquals("{\"name\":\"Ann\"}", JsonEncoder.toJson(new Person()));
	}

	@Test
	public void beanNamesFollowTheNamingRules() {
		// Reflection gives the properties in no fixed order, so they are compared as a set.
		final String json = JsonEncoder.toJson(new Named());
		assertTrue(json, json.startsWith("{") && json.endsWith("}"));
		// Splitting on commas works here only because none of the expected values contains a
		// comma.
		assertEquals(new HashSet<String>(Arrays.asList("\"URL\":\"u\"", "\"x\":1", "\"ready\":true")),
				new HashSet<String>(Arrays.asList(json.substring(1, json.length() - 1).split(","))));
	}

	@Test
	public void beanWithoutPropertiesGivesItsToString() {
		assertEquals("\"plain\"", JsonEncoder.toJson(new Plain()));
		assertEquals("\"RED\"", JsonEncoder.toJson(Color.RED));
	}

	@Test
	public void throwingGetterFailsTheEncoding() {
		final RuntimeException e = assertThrows(RuntimeException.class, () -> JsonEncoder.toJson(new Failing()));
		assertTrue(e.getMessage(), e.getMessage().startsWith("Exception when wrapping beans into JSON format:"));
	}
}
