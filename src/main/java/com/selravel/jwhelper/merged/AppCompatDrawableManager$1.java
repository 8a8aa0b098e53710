package com.selravel.jwhelper.merged;

public class AppCompatDrawableManager$1 {
}
