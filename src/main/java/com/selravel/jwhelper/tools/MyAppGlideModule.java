package com.selravel.jwhelper.tools;

import org.slf4j.helpers.Util;

public class MyAppGlideModule extends Util {
}
