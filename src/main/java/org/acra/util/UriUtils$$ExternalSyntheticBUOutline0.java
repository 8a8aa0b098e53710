package org.acra.util;

public class UriUtils$$ExternalSyntheticBUOutline0 {
}
