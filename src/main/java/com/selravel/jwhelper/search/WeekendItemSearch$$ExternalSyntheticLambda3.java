package com.selravel.jwhelper.search;

public class WeekendItemSearch$$ExternalSyntheticLambda3 {
}
