// Stand-in for the S core SDK.
package com.s.core.common;

import java.util.HashMap;
import java.util.Map;

/** Map构建器 */
public class MapBuilder<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public MapBuilder() {
	}

	public MapBuilder(Map<K, V> init) {
		if (init != null) {
			map.putAll(init);
		}
	}

	public MapBuilder<K, V> put(K key, V value) {
		map.put(key, value);
		return this;
	}

	public Map<K, V> build() {
		return map;
	}
}
