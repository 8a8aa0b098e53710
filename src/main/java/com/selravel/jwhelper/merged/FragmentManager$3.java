package com.selravel.jwhelper.merged;

public class FragmentManager$3 {
}
