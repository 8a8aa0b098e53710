package com.selravel.jwhelper.merged;

public class Toolbar$2 {
}
