package com.selravel.jwhelper.ui.settings.about;

public class VersionViewModel$$ExternalSyntheticLambda0 {
}
