package com.selravel.jwhelper.merged;

public class ByteBufferUtil$SafeArray {
}
