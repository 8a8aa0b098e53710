package com.caverock.androidsvg;

/** Length units held as ints: px 1, em 2, ex 3, in 4, cm 5, mm 6, pt 7, pc 8, percent 9. */
public final class SVG$Unit$NameLookup {

    private static final String[] NAMES = {"px", "em", "ex", "in", "cm", "mm", "pt", "pc", "percent"};

    /** The unit for its name; an unknown name throws IllegalArgumentException. */
    public static int unitOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("No enum constant SVG.Unit." + name);
    }
}
