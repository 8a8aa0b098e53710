package com.selravel.jwhelper.merged;

public class RecyclerView$4 {
}
