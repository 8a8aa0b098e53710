package com.selravel.jwhelper;

import android.content.Context;
import org.acra.builder.ReportBuilder;
import org.acra.config.CoreConfiguration;
import org.acra.config.ReportingAdministrator;
import org.acra.data.CrashReportData;

/**
 * ACRA plugin of the test host (META-INF/services): after a crash report ACRA ends the process; on a phone
 * the crash dialog then runs in a new one, here the test JVM must go on. Everything else ACRA does stays.
 */
public final class HostKeepsRunning implements ReportingAdministrator {
    @Override
    public boolean shouldKillApplication(Context context, CoreConfiguration config, ReportBuilder reportBuilder,
            CrashReportData crashReportData) {
        return false;
    }
}
