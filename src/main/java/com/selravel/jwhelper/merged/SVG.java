package com.selravel.jwhelper.merged;

public class SVG {
}
