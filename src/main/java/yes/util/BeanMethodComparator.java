package yes.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders bean methods by name, so that BeanUtils can walk the methods of two
 * beans side by side.
 */
public class BeanMethodComparator implements Comparator<Method> {

	/**
	 * Overloads share a name and compare equal. A sorted set keeps only one of them, and a sort
	 * leaves them in the order it found them.
	 */
	public int compare(Method m1, Method m2) {
		return m1.getName().compareTo(m2.getName());
	}
}
