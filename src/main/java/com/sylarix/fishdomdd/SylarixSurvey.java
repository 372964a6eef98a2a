/*
 * Survey hooks whose Java bodies do nothing: handleActivityResult always returns false, so no
 * result is consumed here, and results arrive through a native method.
 */
package com.sylarix.fishdomdd;

import android.content.Intent;

class SylarixSurvey {
	public static void presentSurvey(final String pointName) {
	}

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private static void init() {
	}

	private static void shutdown() {
	}

	private native static void respondentDidEndSurvey(String resultString);
}
