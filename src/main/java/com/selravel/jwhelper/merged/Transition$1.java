package com.selravel.jwhelper.merged;

public class Transition$1 {
}
