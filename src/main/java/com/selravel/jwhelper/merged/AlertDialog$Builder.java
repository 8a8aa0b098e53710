package com.selravel.jwhelper.merged;

public class AlertDialog$Builder {
}
