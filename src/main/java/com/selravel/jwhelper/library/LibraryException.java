/*
 * Library error that carries a short cause code next to its message. The one-argument constructor
 * records UNKNOWN_CAUSE. getMessage prefixes the plain message with a text chosen by that code.
 */
package com.selravel.jwhelper.library;

public final class LibraryException extends Exception {
    public final short mCause;

    public static final short BOOKLIST_NOT_IN_LOCAL_CACHE = 100;

    public static final short BOOK_NOT_IN_LOCAL_CACHE = 101;

    public static final short PUB_NOT_DOWNLOADED = 102;

    public static final short DATA_NOT_HANDLED = 103;

    public static final short UNKNOWN_CAUSE = 999;

    public LibraryException(String message) {
        super(message);
        mCause = UNKNOWN_CAUSE;
    }

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     *
     * @param cause the reason why this exception was thrown.
     * @param message the detail message for this exception.
     */
    public LibraryException(int cause, String message) {
        super(message);
        // The int is narrowed to short, so 70000 is stored as 4464 (70000 - 65536).
        this.mCause = (short)cause;
    }

    @Override
    public final String getMessage() {
        String preTxt;
        if (mCause == DATA_NOT_HANDLED) {
            preTxt = "Data cannot be handled";
        } else if (mCause == BOOKLIST_NOT_IN_LOCAL_CACHE) {
            preTxt = "BOOKLIST_NOT_IN_LOCAL_CACHE";
        } else if (mCause == BOOK_NOT_IN_LOCAL_CACHE) {
            preTxt = "BOOK_NOT_IN_LOCAL_CACHE";
        } else if (mCause == PUB_NOT_DOWNLOADED) {
            preTxt = "Publication is not downloaded!";
        } else if (mCause == UNKNOWN_CAUSE) {
            // For UNKNOWN_CAUSE the detail message is used as the prefix as well, so a message "x"
            // becomes "x (x)".
            preTxt = super.getMessage();
        } else {
            // Codes without a case are shown as numbers, e.g. 5 with message "m" gives "unknown
            // cause 5 (m)".
            preTxt = "unknown cause " + mCause;
        }
        return preTxt + " (" + super.getMessage() + ")";
    }
}
