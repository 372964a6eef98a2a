/*
 * getId() routes messages to handleMessage, whose null answer ends the session; usage() fills the
 * handler list.
 */
package com.sylarix.enterprise.appcat;

import com.sylarix.enterprise.tcplib.Message;

/**
 * An extra command of the debug service: its menu entry, its message id and its answer.
 */
public interface ICommandHandler {
    String usage();

    Message handleMessage(Message message);

    int getId();
}
