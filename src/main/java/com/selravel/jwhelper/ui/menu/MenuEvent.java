/*
 * Immutable pair of an action code and a class id, where only class id 2 gets its own text form.
 */
package com.selravel.jwhelper.ui.menu;

public final class MenuEvent {
    public final int classId;
    public final int action;

    public MenuEvent(int action, int classId) {
        this.classId = classId;
        this.action = action;
    }

    @Override
    public String toString() {
        // For class id 2 the action value is printed as a paragraph id, and any other id falls
        // back to Object.toString.
        switch (classId) {
            case 2:
                return "ChpNtPath(forParId:" + action + ")";
            default:
                return super.toString();
        }
    }
}
