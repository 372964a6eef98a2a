/*
 * A subclass supplies the app info text, a file for a name, the unsafe-handler switch and the
 * handler list; userMessageHandler answers the three fixed ids itself and routes any other id to
 * the first handler with that id.
 */
package com.sylarix.enterprise.appcat;

import com.sylarix.enterprise.tcplib.BaseProtocol;
import com.sylarix.enterprise.tcplib.Message;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The debug protocol on top of tcplib's session: the app's info, the usages of the extra
 * handlers, a private file (only where unsafe handlers are enabled) and the handlers' own ids.
 */
public class AppcatProtocol {
    public static final int MSG_GET_APP_INFO = 200;
    public static final int MSG_LIST_HANDLERS = 201;
    public static final int MSG_GET_PRIVATE_FILE = 202;

    public static abstract class Server extends BaseProtocol.Server {
        /**
         * Must be non-null before a handler listing or an unmatched id arrives, since both paths
         * iterate it.
         */
        protected ArrayList<ICommandHandler> mExtendedHandlers;

        public abstract File getPrivateFile(String name);

        public abstract boolean enableUnsafeHandlers();

        public abstract String getAppInfo();

        /**
         * Answers null, which ends the session, for an unknown id or a refused request.
         */
        @Override
        protected Message userMessageHandler(Message message) {
            switch (message.getId()) {
                case MSG_GET_APP_INFO:
                    return new Message(MSG_GET_APP_INFO, getAppInfo());
                case MSG_LIST_HANDLERS:
                    ArrayList<Object> usages = new ArrayList<>();
                    for (ICommandHandler handler : mExtendedHandlers) usages.add(handler.usage());
                    return new Message(MSG_LIST_HANDLERS, usages.toArray());
                case MSG_GET_PRIVATE_FILE:
                    // The switch is asked on each request.
                    if (!enableUnsafeHandlers()) return null;
                    try {
                        // The file name is the request's first decoded value; a non-string there
                        // throws ClassCastException out of this method, while a read failure ends
                        // the session.
                        return new Message(MSG_GET_PRIVATE_FILE, Files.readAllBytes(getPrivateFile((String) message.decode().get(0)).toPath()));
                    } catch (IOException e) {
                        return null;
                    }
                default:
                    // Fixed ids win: a handler with id 200, 201 or 202 is never reached.
                    for (ICommandHandler handler : mExtendedHandlers) {
                        if (handler.getId() == message.getId()) return handler.handleMessage(message);
                    }
                    return null;
            }
        }
    }
}
