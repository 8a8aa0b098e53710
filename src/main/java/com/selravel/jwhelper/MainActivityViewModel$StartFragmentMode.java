/*
 * Fragment mode that carries no data; only its type sets it apart.
 */
package com.selravel.jwhelper;

public final class MainActivityViewModel$StartFragmentMode implements MainActivityViewModel$MainActivityFragmentMode {

}
