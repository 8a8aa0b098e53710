/*
 * Empty Glide module subclass that adds no options or registrations of its own.
 */
package com.selravel.jwhelper.tools;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {
}
