/*
 * Holds a single static instance field and has no behaviour.
 */
package com.selravel.jwhelper.ui.tools;

public final class ImageLoadStrategy {

    public static    ImageLoadStrategy   instance;
}
