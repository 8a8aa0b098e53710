package androidx.activity;

public class ComponentDialog$$ExternalSyntheticApiModelOutline0 {
}
