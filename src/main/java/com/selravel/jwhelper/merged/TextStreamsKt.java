package com.selravel.jwhelper.merged;

public class TextStreamsKt {
}
