/*
 * Finds a public method by name, argument count and argument types and invokes it with no
 * receiver, so one test body can run against two same-named classes that share no interface.
 */
package com.peldavio.commonutil;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Calls a public static method by name, so one test serves the class in both packages. */
public class Calls {
	@SuppressWarnings("unchecked")
	public static <T> T call(Class<?> c, String name, Object... args) throws Exception {
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
			Class<?>[] p = m.getParameterTypes();
			boolean fits = true;
			// A null argument fits any non-primitive parameter; otherwise the parameter type is
			// boxed through MethodType.wrap, so an Integer such as 3725 matches an int parameter.
			for (int i = 0; i < p.length; i++)
				fits &= args[i] == null ? !p[i].isPrimitive() : MethodType.methodType(p[i]).wrap().returnType().isInstance(args[i]);
			if (!fits) continue;
			try {
				return (T) m.invoke(null, args);
			} catch (InvocationTargetException e) {
				// Rethrows the target's own exception, so tests can catch IOException or
				// NullPointerException directly.
				throw (Exception) e.getCause();
			}
		}
		throw new NoSuchMethodException(name);
	}
}
