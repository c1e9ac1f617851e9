/*
 * Builds a map of mixed values and prints the JSON text that JsonEncoder.toJson produces for it.
 */
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.talreren.license.json.JsonEncoder;

public class Example {

	public static class Point {
		public int getX() {
			return 3;
		}

		public int getY() {
			return 4;
		}
	}

	public static void main(final String[] args) {
		// LinkedHashMap keeps insertion order, which the encoded object keys follow.
		final Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("text", "say \"hi\"\n");
		map.put("list", Arrays.asList("a", 1, true, null));
		map.put("numbers", new int[] { 1, 2, 3 });
		map.put("point", new Point());
		System.out.println(JsonEncoder.toJson(map));
	}
}
