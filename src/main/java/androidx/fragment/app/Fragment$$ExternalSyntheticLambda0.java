package androidx.fragment.app;

public class Fragment$$ExternalSyntheticLambda0 {
}
