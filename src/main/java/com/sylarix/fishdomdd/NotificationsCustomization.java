package com.sylarix.fishdomdd;

import com.sylarix.engine.Notifications;

/**
 * The game's notification delegate; this build keeps the engine's defaults.
 */
public class NotificationsCustomization implements Notifications.Delegate {
}
