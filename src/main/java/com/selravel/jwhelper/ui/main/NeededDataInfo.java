/*
 * Declares no methods or constants; implementers gain only the type.
 */
package com.selravel.jwhelper.ui.main;

public interface NeededDataInfo {
}
