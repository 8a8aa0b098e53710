package com.bumptech.glide.load;

/**
 * Helpers for enums that are held as ints (0 = null, 1.. = the constants in order), and the
 * string building the callers share (concat, builderOf).
 */
public final class DataSource$IntEnumAndStringHelpers {

    /** Index type (1 chapter text, 2 notes): the value stored in the index's "type" field. */
    public static String getFieldKey(int type) {
        switch (type) {
            case 1:
                return "chpTxt";
            case 2:
                return "nts";
            default:
                throw null;
        }
    }

    /** Notes container target (1 BL_CONTAINER, 2 CHP_CONTAINER): its key. */
    public static String getKey(int containerTarget) {
        switch (containerTarget) {
            case 1:
                return "BL_CONTAINER";
            case 2:
                return "CHP_CONTAINER";
            default:
                throw null;
        }
    }

    /** Task priority: its sort order, the priorities' own order. */
    public static int getOrder(int priority) {
        if (priority == 0) {
            throw null;
        }
        return priority;
    }

    /** Index type name. */
    public static String indexTypeName(int type) {
        switch (type) {
            case 1:
                return "CHP_TXT";
            case 2:
                return "NTS";
            default:
                return "null";
        }
    }

    /** Action or type value held as int, as text for messages. */
    public static String enumValueText(int value) {
        return value == 0 ? "null" : String.valueOf(value);
    }

    /** prefix + value */
    public static String concat(int value, String prefix) {
        return prefix + value;
    }

    /** a + b */
    public static String concat(String a, Object b) {
        return a + b;
    }

    /** a + b + c (a may be a StringBuilder already holding the start). */
    public static String concat(Object a, Object b, Object c) {
        return String.valueOf(a) + b + c;
    }

    /** s1 + v1 + s2 + v2 */
    public static String concat(String s1, Object v1, Object v2, String s2) {
        return s1 + v1 + s2 + v2;
    }

    /** A builder holding a + i + b, for the caller to go on with. */
    public static StringBuilder builderOf(String a, int i, String b) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(i);
        sb.append(b);
        return sb;
    }

    /** A builder holding a + b + c, for the caller to go on with. */
    public static StringBuilder builderOf(String a, String b, String c) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        return sb;
    }
}
