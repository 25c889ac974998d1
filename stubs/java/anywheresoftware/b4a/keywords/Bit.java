// Stand-in for the Basic dialect's runtime: the Bit keyword.
package anywheresoftware.b4a.keywords;

public class Bit {
    public int And(int a, int b) {
        return a & b;
    }

    public int ShiftRight(int value, int count) {
        return value >> count;
    }
}
