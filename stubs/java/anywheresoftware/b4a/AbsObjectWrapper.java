// Stand-in for the Basic dialect's runtime: a wrapper holding one raw object; a wrapper around
// null is uninitialized.
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @SuppressWarnings("unchecked")
    public static <W> W ConvertToWrapper(W wrapper, Object raw) {
        ((AbsObjectWrapper<Object>) wrapper).setObject(raw);
        return wrapper;
    }
}
