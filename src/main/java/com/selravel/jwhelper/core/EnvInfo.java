/*
 * Declares an empty interface, handed by the settings controller to default-value callbacks.
 */
package com.selravel.jwhelper.core;

public interface EnvInfo {

}
