// Stand-in for amplitude-android's Revenue: analytics-core's Revenue.
package com.amplitude.android.events;

public class Revenue extends com.amplitude.core.events.Revenue {
}
