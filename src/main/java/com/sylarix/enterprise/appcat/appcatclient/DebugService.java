/*
 * Runs a debug TCP server for the host app as a background IntentService job. Each incoming intent
 * stops any server still referenced by the static mServer, then startServer builds a
 * ServerProtocol, starts a TcpServer with it and blocks the worker thread, polling every 50 ms,
 * until the server stops. ServerProtocol loads optional command handlers from a class named in the
 * app's manifest metadata and answers app-info requests with package name, version, installer,
 * build timestamp and data directory.
 */
package com.sylarix.enterprise.appcat.appcatclient;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylarix.enterprise.appcat.AppInfo;
import com.sylarix.enterprise.appcat.AppcatProtocol;
import com.sylarix.enterprise.appcat.ICommandHandler;
import com.sylarix.enterprise.tcplib.TcpServer;
import com.sylarix.enterprise.utlib.Log;

import java.io.File;
import java.util.ArrayList;

public class DebugService extends IntentService {
    private Log LOG;

    public DebugService() {
        super("DebugService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // LOG is assigned here rather than in the constructor because getPackageName needs an
        // attached context; ServerProtocol's constructor logs through it, so it must be set before
        // startServer runs.
        LOG = new Log(getPackageName() + "-" + "DebugService");
        Bundle data = workIntent.getExtras();
        // The intent must carry extras; the "data" string names the logger that reports the
        // server's start, port and final result.
        Log log = new Log(data.getString("data"));
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
        startServer(log);
    }

    /**
     * Implemented by a class whose fully qualified name is stored under the appcat_extension_class
     * metadata key; it needs a public no-argument constructor because ServerProtocol creates it
     * with newInstance.
     */
    public interface Extension {
        String CLASSNAME_METADATA_KEY = "appcat_extension_class";

        ArrayList<ICommandHandler> getHandlers();
    }

    private class ServerProtocol extends AppcatProtocol.Server {
        private Context mCtx;

        public ServerProtocol(Context ctx) {
            mCtx = ctx;
            try {
                ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                if (bundle != null) {
                    // Any failure here, including a missing key or a class that does not implement
                    // Extension, is caught below as a Throwable and logged, so the server still
                    // starts.
                    Extension obj = (Extension) Class.forName(bundle.getString(Extension.CLASSNAME_METADATA_KEY)).newInstance();
                    mExtendedHandlers = obj.getHandlers();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // nothing to do
            } catch (Throwable e) {
                DebugService.this.LOG.e("Exception while creating extension", e);
            } finally {
                // Guarantees an empty handler list when no extension was loaded, so later code can
                // iterate without a null check.
                if (mExtendedHandlers == null) {
                    mExtendedHandlers = new ArrayList<>();
                }
            }
        }

        @Override
        public File getPrivateFile(String name) {
            return new File(mCtx.getApplicationInfo().dataDir, name);
        }

        @Override
        public boolean enableUnsafeHandlers() {
            return false;
        }

        @Override
        public String getAppInfo() {
            String pkgname = mCtx.getPackageName(),
                    version = "?",
                    installerpkg = "";
            try {
                PackageInfo pi = mCtx.getPackageManager().getPackageInfo(DebugService.this.getPackageName(), 0);
                version = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                installerpkg = mCtx.getPackageManager().getInstallerPackageName(pkgname);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppInfo appinfo = new AppInfo(pkgname, version, installerpkg, BuildConfig.TIMESTAMP, mCtx.getApplicationInfo().dataDir);
            return appinfo.toJsonString();
        }
    }

    /**
     * Static so the running server is shared across service instances and can be stopped by the
     * next intent.
     */
    private static TcpServer mServer;

    private void startServer(Log logger) {
        TcpServer.Result result = TcpServer.Result.NONE;
        int permission = checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            ServerProtocol protocol = new ServerProtocol(this);
            mServer = new TcpServer();
            mServer.start(protocol);

            // Waits until the server either listens or records a result such as a start failure;
            // isStarted then decides whether to wait for shutdown.
            while (!mServer.isListening() && mServer.getResult() == TcpServer.Result.NONE) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // nothing to do
                }
            }
            if (mServer.isStarted()) {
                logger.i("Debug server started on port " + mServer.getServerPort());
                // Wait for server is stopped
                while (mServer != null && mServer.isStarted()) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // nothing to do
                    }
                }
            }
            // The result is captured before stopping so the final log line reports why the server
            // ended.
            if (mServer != null) {
                result = mServer.getResult();
                mServer.stop();
                mServer = null;
            }
        }
        logger.i("Debug server stopped; result=" + result.name());
    }
}
