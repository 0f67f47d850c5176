package com.valvolia.util.basics;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;

import javax.swing.JComponent;

/**
 * Helpers to find components in a Swing hierarchy.
 */

public class SwingUtilities {

	/**
	 * Find the first descendant of a type whose property getter (get + property) returns value.
	 * 
	 * @param type     Class of the component searched
	 * @param root     Container to search in
	 * @param property Property name, e.g. "Icon" for getIcon()
	 * @param value    Value to match; null finds nothing
	 * @return the component found, or null
	 */
	public static <T extends JComponent> T getDescendantOfType(Class<T> type, Container root, String property,
			Object value) {
		if (value == null)
			return null;
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				try {
					Method getter = c.getClass().getMethod("get" + property);
					if (value.equals(getter.invoke(c)))
						return type.cast(c);
				} catch (ReflectiveOperationException e) {
					// No such readable property on this component: not a match.
				}
			}
			if (c instanceof Container) {
				T found = getDescendantOfType(type, (Container) c, property, value);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
