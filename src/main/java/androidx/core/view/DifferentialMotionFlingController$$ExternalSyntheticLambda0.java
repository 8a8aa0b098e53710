package androidx.core.view;

public class DifferentialMotionFlingController$$ExternalSyntheticLambda0 {
}
