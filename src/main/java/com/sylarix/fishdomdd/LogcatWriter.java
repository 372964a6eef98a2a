package com.sylarix.fishdomdd;

import com.sylarix.engine.Engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Copies logcat output into two alternating files. Each chunk is capped at 512 lines or 65536
 * counted characters, so at most the last two chunks are kept. Construction first turns the
 * previous run's newest file into logcat_tail.txt.
 */
public class LogcatWriter
{
    private static final String LOG_TAG = "LogcatWriter";
    // File that keeps the last log written by the previous run.

    private static final String LOGCAT_TAIL_TXT = "logcat_tail.txt";

    private LimitedWriterThread mActiveThread;
    // We use this to stop procedure if there are too persistent problems.
    private int mMajorFailureCount = 0;
    private boolean mLoggingStopped = true;
    private final Object mStartStopSync = new Object();

    /** Looks for the last tail file and returns it.
     * @return log file with the last logcat tail, or null if there is none */
    static File getLastTail()
    {
        File tailFile = makeLogFile(LOGCAT_TAIL_TXT);
        if (tailFile.exists())
        {
            return tailFile;
        }
        return null;
    }

    LogcatWriter()
    {
        // This must run before any writer thread starts, because activateNextFile deletes the file
        // it switches to.
        preserveLastTail();
    }

    public void start()
    {
        synchronized (mStartStopSync)
        {
            mLoggingStopped = false;
            // mLoggingStopped tells a finishing thread whether it may clear mActiveThread.
            if (mActiveThread == null)
            {
                startWriterThread();
            }
        }
    }




    public void stop()
    {
        synchronized (mStartStopSync)
        {
            mLoggingStopped = true;
            if (mActiveThread != null)
            {
                mActiveThread.terminate();
                // Cleared at once, so a start can create a new thread while the old one is still
                // winding down.
                mActiveThread = null;
            }
        }
    }

    /**
     * Renames the most recently written log file to the tail file.
     */
    private static void preserveLastTail()
    {
        // Find the file used last, so we know which
        // one to continue to.
        final File file0 = makeLogFile("logcat_0.txt");
        final File file1 = makeLogFile("logcat_1.txt");
        long file0lat = file0.lastModified();
        long file1lat = file1.lastModified();
        File lastFile = null;
        // lastModified is 0 for a missing file. If only file0 exists, its time is above 0 and it
        // is chosen. Equal times choose file1, and with both files missing nothing is chosen.
        if (file0lat > file1lat)
        {
            lastFile = file0;
        }
        else if (file1lat != 0)
        {
            lastFile = file1;
        }
        // If some files exist, we need to save them to LOGCAT_TAIL_TXT
        if (lastFile != null)
        {
            File tailFile = makeLogFile(LOGCAT_TAIL_TXT);
            if (!lastFile.renameTo(tailFile))
            {
                // A failed rename is only logged.
                android.util.Log.i(LOG_TAG, "Failed to rename " + lastFile.getAbsolutePath());
            }
        }
    }
        
    private void startWriterThread()
    {
        synchronized (mStartStopSync)
        {
            mActiveThread = new LimitedWriterThread();
            mActiveThread.start();
        }
    }

    

    private static Process startLogcatProcess()
    {
        List<String> cmdlist = new ArrayList<String>();
        cmdlist.add("logcat");
        cmdlist.add("-v");
        cmdlist.add("threadtime");
        // The SylarixEngine tag is silenced and every other tag is kept at debug and above.
        // threadtime gives each line the date prefix that skipOutdatedRecords parses.
        cmdlist.add("SylarixEngine:S");
        cmdlist.add("*:D");
        ProcessBuilder pb = new ProcessBuilder(cmdlist);
        // stderr is merged into the same stream that is read.
        pb.redirectErrorStream(true);
        Process proc = null;
        try
        {
            proc = pb.start();
        }
        catch (IOException e2)
        {
        } // failed to get the logs; null is returned
        // The run loop retries at once when this returns null.
        return proc;
    }

    class LimitedWriterThread extends Thread
    {
        // At most 512 lines, but are not allowed to exceed 65536 bytes.
        private static final long LOG_ACCUMULATE_SIZE = 65536;
        private static final int LOG_ACCUMULATE_LINES = 512;
        private static final int MAJOR_FAILURE_THRESHOLD = 100;
        private static final int DATE_PARSE_FAILURE_LIMIT = 100;
        /**
         * parse reads only the leading date of a line and ignores the rest.
         */
        private final SimpleDateFormat dformat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.getDefault());
        private File mFile[] = new File[2];
        private File mActiveFile;
        private volatile boolean mTerminated = false;

        LimitedWriterThread()
        {
            setName("log getter " + this.getId());
            // Minimum priority keeps this thread from competing with the game threads.
            setPriority(Thread.MIN_PRIORITY);
            mFile[0] = makeLogFile("logcat_0.txt");
            mFile[1] = makeLogFile("logcat_1.txt");
        }

        @Override
        public void run()
        {
            Process proc = null;
            try
            {
                while (!mTerminated)
                {
                    // The previous logcat is destroyed, which also closes its streams.
                    if (proc != null)
                        proc.destroy();
                    proc = startLogcatProcess();
                    // While logcat fails to start, the loop keeps trying until terminated.
                    if (proc == null)
                        continue;
                    InputStreamReader ireader = new InputStreamReader(proc.getInputStream());
                    BufferedReader reader = new BufferedReader(ireader);
                    skipOutdatedRecords(reader);
                    loopConsumeProcessOutput(reader, proc);
                    // logcat is restarted only after it has exited. Returning while it is still
                    // alive ends the thread.
                    if (isProcAlive(proc) && !mTerminated)
                    {
                        // Stop now to avoid an infinite loop.
                        mTerminated = true;
                    }
                }
            }
            finally
            {
                if (proc != null)
                {
                    try
                    {
                        proc.destroy();
                    }
                    catch (Throwable t)
                    {
                        android.util.Log.e("LogcatWriter", "Exception in destroying logcat process", t);
                    }
                }

                /* If in this moment another writer thread has started and has set mActiveThread, we must not clear it. */
                synchronized (mStartStopSync)
                {
                    if (mLoggingStopped)
                        mActiveThread = null;
                }
            }
        }

        private boolean isProcAlive(Process proc)
        {
            try
            {
                proc.exitValue(); // will throw if alive
                return false;
            }
            catch (IllegalThreadStateException e)
            {
                return true;
            }
        }

        private void activateNextFile()
        {
            // The first call finds mActiveFile null and picks file 0.
            if (mActiveFile == mFile[0])
            {
                mActiveFile = mFile[1];
            }
            else
            {
                mActiveFile = mFile[0];
            }

            // Clean!
            if (mActiveFile.exists())
            {
                if (!mActiveFile.delete())
                {
                    android.util.Log.e(LOG_TAG, "Could not delete " + mActiveFile.getAbsolutePath());
                }
            }
        }

        void terminate()
        {
            // Every loop checks this flag. The interrupt is sent as well.
            mTerminated = true;
            interrupt();
        }

        /** Writes the process output into the two log files in turn while the process is alive.*/
        private void loopConsumeProcessOutput(BufferedReader reader, Process proc)
        {
            while (!mTerminated)
            {
                if (!isProcAlive(proc))
                    return;

                // Each pass truncates the other file, so at most two chunks survive and older
                // lines are lost.
                activateNextFile();
                OutputStream os = null;
                try
                {
                    os = new FileOutputStream(mActiveFile);
                }
                catch (FileNotFoundException e2)
                {
                    android.util.Log.e(LOG_TAG, "Should never happen", e2);
                }
                if (os != null)
                {
                    // At end of stream logcat is waited for, so the next pass returns instead of
                    // truncating the other file.
                    if (!accumulateRecords(reader, os))
                    {
                        try
                        {
                            proc.waitFor();
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                    try
                    {
                        os.flush();
                    }
                    catch (IOException e)
                    {
                    }
                    try
                    {
                        os.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }

        /** BLOCKS until the process outputs a line not older than the current time, so that old records are discarded.
         * Gives up after too many lines whose date could not be parsed.
         */
        private void skipOutdatedRecords(BufferedReader reader)
        {
            final Date currentDate = new Date();
            int numDateFailuresCount = 0;
            int numDateParsedCount = 0;
            for (;;)
            {
                if (mTerminated)
                    break;
                String nextLine;
                try
                {
                    nextLine = reader.readLine();
                }
                catch (IOException e1)
                {
                    // The message of a read error is treated as a line. It fails to parse and
                    // counts as a date failure.
                    nextLine = e1.getMessage();
                }
                // Gives up only when more than 100 lines failed and none parsed. One parsed line
                // disables this limit for the rest of the pass.
                if (numDateFailuresCount > DATE_PARSE_FAILURE_LIMIT && numDateParsedCount == 0)
                {
                    ++mMajorFailureCount;
                    if (mMajorFailureCount > MAJOR_FAILURE_THRESHOLD)
                    {
                        mTerminated = true;
                        android.util.Log.e(LOG_TAG, "Too many errors, stopping");
                    }
                    else
                    {
                        // Just stop processing this file. The process has to be restarted.
                        android.util.Log.e(LOG_TAG, "Date format failure detected, abandoning trimming procedure");
                    }
                    break;
                }
                else if (nextLine == null)
                {
                    // At end of stream after a parsed line, skipping ends. With none parsed, the
                    // empty line fails to parse every time, so the loop gives up after 101 failures.
                    if (numDateParsedCount > 0)
                        break;
                    nextLine = "";
                }
                try
                {
                    final Date lnDate = dformat.parse(nextLine);
                    lnDate.setYear(currentDate.getYear()); // logcat lines carry no year
                    ++numDateParsedCount;
                    mMajorFailureCount = 0; // reset after a successful parse
                    // A line at or after the start time ends the skipping. That line is consumed
                    // and not written.
                    if (lnDate.compareTo(currentDate) < 0)
                        continue;
                    // Now what we have is current log input.
                    break;

                }
                catch (ParseException e)
                {
                    ++numDateFailuresCount;
                }
            }
        }

        /** @return false once the process output has ended */
        private boolean accumulateRecords(BufferedReader reader, OutputStream os)
        {
            long sizeWritten = 0;
            int linesRead = 0; // we could use LineNumberReader, but getLineNumber() is a method, so we will count linesRead ourselves
            // Size counts characters plus one per newline, not encoded bytes. The line that
            // crosses 65536 is still written, so a chunk can exceed the limit by one line.
            while (!mTerminated && sizeWritten < LOG_ACCUMULATE_SIZE && linesRead < LOG_ACCUMULATE_LINES)
            {
                ++linesRead;
                String line;
                try
                {
                    line = reader.readLine();
                }
                catch (IOException e1)
                {
                    // The message of a read error is written as a log line.
                    line = e1.getMessage();
                    if (line == null)
                    {
                        line = "";
                    }
                }
                if (line == null)
                {
                    // readLine()== null on end-of-file
                    return false;
                }
                long estimateLen = line.length() + 1; // +1 for e.o.l.
                sizeWritten += estimateLen;
                try
                {
                    // Encoded with the platform default charset.
                    os.write(line.getBytes());
                    os.write('\n');

                }
                catch (IOException e)
                {
                }
            }
            return true;
        }
    }

    private static File makeLogFile(String fileName)
    {
        // All log files live under the engine's writeable path in "files".
        return new File(Engine.getWriteablePath() + "/files/" + fileName);
    }
}
