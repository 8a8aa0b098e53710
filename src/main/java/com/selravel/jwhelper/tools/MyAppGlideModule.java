package com.selravel.jwhelper.tools;

import com.selravel.jwhelper.merged.Util;

public class MyAppGlideModule extends Util {
}
