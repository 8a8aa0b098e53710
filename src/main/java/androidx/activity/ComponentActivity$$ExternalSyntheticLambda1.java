package androidx.activity;

public class ComponentActivity$$ExternalSyntheticLambda1 {
}
