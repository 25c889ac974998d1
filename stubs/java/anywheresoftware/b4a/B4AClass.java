// Stand-in for the Basic dialect's runtime: the base of the app's class modules.
package anywheresoftware.b4a;

public interface B4AClass {
    /** Holds the class instance's BA, set by its innerInitialize. */
    public static class ImplB4AClass implements B4AClass {
        protected BA ba;

        /** The current activity's BA, or the owner's process BA when no activity shows. */
        public BA getActivityBA() {
            BA a = ba.sharedProcessBA.activityBA == null ? null : ba.sharedProcessBA.activityBA.get();
            return a != null ? a : ba;
        }
    }
}
