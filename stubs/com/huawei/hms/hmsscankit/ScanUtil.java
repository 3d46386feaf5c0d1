// Stand-in for Huawei HMS Scan Kit's ScanUtil (the camera code scanner; not served here).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

public final class ScanUtil {
    /** The scanner screen's action; it answers with the code read as the "SCAN_RESULT" extra (an HmsScan). */
    public static final String ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN";

    private ScanUtil() {
    }

    /** Starts the scanner for a result; options (HmsScanAnalyzerOptions) are not used here. */
    public static int startScan(Activity activity, int requestCode, Object options) {
        // Opens any activity answering this action, not Scan Kit's own scanner.
        activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
        return 0;
    }
}
