package androidx.constraintlayout.core;

/** Enums held as ints (1.. = the constants in order). */
public final class SolverVariable$Type$IntEnumValues {

    /** The values of an enum with count constants: 1..count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
