// Stand-in for the Basic dialect's runtime: calls Java classes, fields and methods by name
// through reflection. Nested classes may be named with dots.
package anywheresoftware.b4j.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class JavaObject {
    private Object object;
    private Class<?> cls;

    public JavaObject InitializeStatic(String className) throws Exception {
        cls = findClass(className);
        object = null;
        return this;
    }

    public JavaObject InitializeNewInstance(String className, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Constructor<?> c : findClass(className).getConstructors()) {
            if (matches(c.getParameterTypes(), a)) {
                setTarget(c.newInstance(a));
                return this;
            }
        }
        throw new NoSuchMethodException("No constructor of " + className + " for these arguments");
    }

    public Object GetField(String name) throws Exception {
        return cls.getField(name).get(object);
    }

    public Object RunMethod(String name, Object[] args) throws Exception {
        Object[] a = args == null ? new Object[0] : args;
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), a)
                    && (object != null || Modifier.isStatic(m.getModifiers())))
                return m.invoke(object, a);
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    public JavaObject RunMethodJO(String name, Object[] args) throws Exception {
        JavaObject jo = new JavaObject();
        jo.setTarget(RunMethod(name, args));
        return jo;
    }

    public Object getObject() {
        return object;
    }

    private void setTarget(Object o) {
        object = o;
        cls = o == null ? null : o.getClass();
    }

    /** "a.b.Outer.Inner" is tried as a.b.Outer.Inner, then a.b.Outer$Inner, and so on. */
    private static Class<?> findClass(String name) throws ClassNotFoundException {
        String n = name;
        while (true) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException e) {
                int dot = n.lastIndexOf('.');
                if (dot < 0)
                    throw new ClassNotFoundException(name);
                n = n.substring(0, dot) + "$" + n.substring(dot + 1);
            }
        }
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length)
            return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive() : !types[i].isPrimitive() && !types[i].isInstance(args[i]))
                return false;
        }
        return true;
    }
}
