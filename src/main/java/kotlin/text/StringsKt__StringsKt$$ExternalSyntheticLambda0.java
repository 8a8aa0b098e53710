package kotlin.text;

public class StringsKt__StringsKt$$ExternalSyntheticLambda0 {
}
