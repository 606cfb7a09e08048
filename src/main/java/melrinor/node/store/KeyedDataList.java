package melrinor.node.store;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List of items that can be looked up by the text value of one of their public fields, such as
 * a node's "Mac" or a scene's "key".
 */
public class KeyedDataList<T> {

	protected List<T> data = new ArrayList<T>();

	public void add(T object) {
		data.add(object);
	}

	public void remove(T object) {
		data.remove(object);
	}

	public void clear() {
		data.clear();
	}

	public List<T> get() {
		return data;
	}

	public T get(int position) {
		return data.get(position);
	}

	public int size() {
		return data.size();
	}

	public boolean contains(String field, String value) {
		return get(field, value) != null;
	}

	/**
	 * Returns the first item whose field of that name, read as text, equals value, or null if none
	 * does. Items without such a field are skipped.
	 */
	public T get(String field, String value) {
		for (T item : data) {
			try {
				Field f = item.getClass().getField(field);
				Object v = f.get(item);
				if (v != null && v.toString().equals(value)) {
					return item;
				}
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		}
		return null;
	}
}
