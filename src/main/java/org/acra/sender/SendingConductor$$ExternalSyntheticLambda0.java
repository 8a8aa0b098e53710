package org.acra.sender;

public class SendingConductor$$ExternalSyntheticLambda0 {
}
