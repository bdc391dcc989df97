/*
 * Writes one log file per session and one purchase log file per day under the configured
 * directory, rotating and pruning them. initialize stores the config and schedules opening the
 * purchase file and pruning on the task executor; startSession, endSession, append and
 * appendPurchaseLog also post their work there, and those tasks read and replace the file handles,
 * the file creation times and the shared StringBuilder. The read methods list the directory on the
 * calling thread and return files sorted by name. initialize must come before startSession or
 * append, which throw otherwise, and each written line is also forwarded to the crash-reporting
 * interface.
 */
package net.renroria.mobile.android.log.session;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsStub;
import net.renroria.mobile.android.util.SystemTimeInterface;
import net.renroria.mobile.android.util.TextUtils;

public class SessionLoggerImpl implements SessionLogger {

    /**
     * A current file is replaced before writing once Utils.calculateDayDifference between its
     * creation time and now reaches this value.
     */
    public static final int MAX_DAYS_TO_ROTATE_LOG_FILE = 1;
    /**
     * Any file whose name contains this text counts as a purchase log; every other file in the
     * directory counts as a session log.
     */
    public static final String PURCHASE_LOG_FILE_SUFFIX = "_plog";
    private static final String SEPARATOR_PURCHASE_LOGS = "==== PURCHASE LOGS ====";
    private static final String SEPARATOR_GAME_LOGS = "==== GAME LOGS ====";
    private static final String LOG_TIME_FORMAT = "yy/MM/dd-HH:mm:ss:SSS";
    /**
     * Returned by getSessionLogsBySessionCount when the directory listing fails.
     */
    private static final String FILES_NOT_AVAILABLE = "N/A";
    private Logger log;

    private Files fileModule;

    private SessionLogConfig config;
    /**
     * Timestamps each written line; only appendLog uses it, from executor tasks.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Parses the leading eight characters of file names as a day when pruning by age.
     */
    private DateFormat baseLogDateFormatter;
    private FileHandle logFileHandle;
    private FileHandle purchaseFileHandle;

    /**
     * Creation times of the current session and purchase files, recorded as a side effect when
     * their names are built and read back for rotation; both stay 0 until a name is built.
     */
    private long currentLogFileTime;
    private long currentPurchaseFileTime;

    private TaskExecutorInterface taskExecutor;
    private SystemTimeInterface systemTime;
    /**
     * A no-op default lets appendLog forward every line without a null check until
     * setCrashlyticsInterface replaces it.
     */
    private CrashlyticsInterface crashlyticsInterface = new CrashlyticsStub();
    /**
     * Reused by appendLog for every line and reset through TextUtils before each line is built.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * Creates a SessionLogger which writes log files through the given files module
     *
     * @param logger       The logger module
     * @param taskExecutor The taskExecutor wrapper
     * @param fileModule   The files module
     */
    public SessionLoggerImpl(Logger logger, TaskExecutorInterface taskExecutor, Files fileModule) {
        this.log = logger;
        this.taskExecutor = taskExecutor;
        this.fileModule = fileModule;
        // Wall-clock default; setSystemTimeInterface can replace it to control file naming,
        // rotation and pruning.
        this.systemTime = new SystemTimeInterface() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };
    }

    /**
     * To initialize the session log configurations
     *
     * @param config The configuration for the log
     */
    @Override
    public void initialize(SessionLogConfig config) {
        this.config = config;
        this.dateFormatter = new SimpleDateFormat(LOG_TIME_FORMAT);
        this.baseLogDateFormatter = new SimpleDateFormat(BASE_DATE_FORMAT, Locale.US);
        // Opening runs on the executor, so purchaseFileHandle can still be null when this returns;
        // appendPurchaseLog captures the handle at call time, and a line captured as null is
        // skipped.
        prepareFileHandles();
    }

    private void prepareFileHandles() {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // One timestamp both names today's purchase file and sets the pruning cutoff.
                long now = systemTime.currentTimeMillis();

                // Open the purchase log file of the current day
                purchaseFileHandle = fileModule.external(getPurchaseLogFilePath(now));
                // Delete the old log files now
                deleteOldSessionLogFiles(now);
                deleteOldPurchaseLogFiles(now);
            }
        });
    }

    /**
     * Ends the current session and starts a new session log file.
     */
    @Override
    public void startSession() {
        // endSession is posted before the new-session task, so an executor that runs tasks in
        // submission order clears and prunes the old session before the new file is opened.
        checkInitialize();
        endSession();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The name carries milliseconds, so each session gets its own file; the following
                // append reads the handle just set here.
                String filePath = startSessionImmediately();
                append("Session started, File : '" + filePath + "'");
            }
        });
    }

    private String startSessionImmediately() {
        // Building the path also records currentLogFileTime, which drives later rotation.
        String logFilePath = createSessionLogFilePath(systemTime.currentTimeMillis());
        logFileHandle = fileModule.external(logFilePath);
        return logFilePath;
    }

    private void startPurchaseLogImmediately() {
        purchaseFileHandle = fileModule.external(getPurchaseLogFilePath(systemTime.currentTimeMillis()));
    }

    @Override
    public void append(String data) {
        // The handle is read now, on the caller's thread; before startSession or after endSession
        // it is null and the line is dropped.
        append(data, logFileHandle);
    }

    @Override
    public void appendPurchaseLog(String data) {
        append(data, purchaseFileHandle);
    }

    private void append(final String data, final FileHandle file) {
        checkInitialize();
        // Captured on the caller's thread, because the task runs on an executor thread and the
        // line should name the caller.
        final String currentThreadString = Thread.currentThread().toString();
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (file == null) {
                    return;
                }
                long logFileTime = getLogFileTime(file);
                long currentLogTime = systemTime.currentTimeMillis();

                // Either the handle is replaced by a fresh file and the line goes there, or the
                // line is appended to the captured file. A captured handle that matches neither
                // current handle gets time 0 from getLogFileTime, and if the rotation branch is
                // taken neither case applies and nothing is written.
                if (Utils.calculateDayDifference(logFileTime, currentLogTime) >= MAX_DAYS_TO_ROTATE_LOG_FILE) {
                    if (file.equals(logFileHandle)) {
                        startANewLogSession(currentThreadString, data);
                    } else if (file.equals(purchaseFileHandle)) {
                        startANewPurchaseSession(currentThreadString, data);
                    }
                } else {
                    appendLog(currentThreadString, data, file);
                }
            }
        });
    }

    /**
     * Prunes old purchase files, opens the file for the current day, then writes the line into it.
     */
    private void startANewPurchaseSession(String currentThreadString, String data) {
        endPurchaseLogFileImmediately();
        startPurchaseLogImmediately();
        appendLog(currentThreadString, data, purchaseFileHandle);
    }

    /**
     * Mirrors startSession: prunes and clears the old session, opens a new timestamped file,
     * writes the "Session started" marker and then the line.
     */
    private void startANewLogSession(String currentThreadString, String data) {
        endSessionImmediately();
        appendLog(currentThreadString, "Session started, File : '" + startSessionImmediately() + "'", logFileHandle);
        appendLog(currentThreadString, data, logFileHandle);
    }

    /**
     * Matches the handle against the current ones to find the creation time recorded for it; any
     * other handle gets 0.
     */
    private long getLogFileTime(FileHandle file) {
        if (file.equals(logFileHandle)) {
            return currentLogFileTime;
        } else if (file.equals(purchaseFileHandle)) {
            return currentPurchaseFileTime;
        }
        return 0L;
    }

    private void appendLog(String currentThreadString, String data, FileHandle file) {
        TextUtils.reuseStringBuilder(stringBuilder);
        // Line timestamps use new Date() rather than systemTime, so they follow the real clock
        // even when another clock is installed.
        stringBuilder.append("[").append(dateFormatter.format(new Date())).append("] - ");
        stringBuilder.append(currentThreadString);
        stringBuilder.append(" - ").append(data).append(NEW_LINE);
        String logStr = stringBuilder.toString();
        // Forwarded before the write, so the crash reporter still receives the line when writing
        // fails; write failures are logged as warnings and not rethrown.
        crashlyticsInterface.log(logStr);
        try {
            file.writeString(logStr, true);
        } catch (Exception e) {
            log.w("Failed to append text", e);
        }
    }

    @Override
    public void endSession() {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Lines appended after this runs are dropped until the next startSession opens a
                // file.
                endSessionImmediately();
            }
        });
    }

    private void endSessionImmediately() {
        // Pruning runs before the handle is cleared, so the file being closed still counts toward
        // the session limit.
        deleteOldSessionLogFiles(systemTime.currentTimeMillis());
        logFileHandle = null;
        log.d("Session Logger endSession()");
    }

    private void endPurchaseLogFileImmediately() {
        deleteOldPurchaseLogFiles(systemTime.currentTimeMillis());
        purchaseFileHandle = null;
        log.d("Session Logger endSession()");
    }

    /**
     * Returns a list contents of session log files
     *
     * @return List of Strings contains text of the session log files
     */
    @Override
    public List<String> getFileContents() {
        // Lists on the caller's thread and reads the session files in name order, which is oldest
        // first; a failed listing yields an empty list.
        FileHandle[] files = getSessionLogFiles();
        if (files == null) {
            return Collections.emptyList();
        }

        List<String> contents = new ArrayList<String>();
        for (FileHandle file : files) {
            contents.add(file.readString());
        }
        return contents;
    }

    @Override
    public List<String> getPurchaseLogs() {
        // Same as the session read, but over purchase files, one per day, oldest first.
        FileHandle[] files = getPurchaseLogFiles();
        if (files == null) {
            return Collections.emptyList();
        }

        List<String> contents = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            FileHandle purchaseLogFile = files[i];
            contents.add(purchaseLogFile.readString());
        }
        return contents;
    }

    @Override
    public List<String> getSessionLogs() {
        FileHandle[] files = getSessionLogFiles();
        if (files == null) {
            return Collections.emptyList();
        }

        List<String> contents = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            FileHandle file = files[i];
            contents.add(file.readString());
        }
        return contents;
    }

    @Override
    public String getSeparatedPurchaseAndSessionLogs() {
        List<String> sessionLogs = getFileContents();
        List<String> purchaseLogs = getPurchaseLogs();
        StringBuilder buffer = new StringBuilder();

        // The purchase header appears only when there are purchase logs, while the game header is
        // always added, because getFileContents returns a list even when listing fails.
        if (!purchaseLogs.isEmpty()) {
            buffer.append(NEW_LINE).append(SEPARATOR_PURCHASE_LOGS).append(NEW_LINE);
        }

        for (String purchaseLog : purchaseLogs) {
            buffer.append(purchaseLog);
        }

        if (sessionLogs != null) {
            buffer.append(NEW_LINE).append(SEPARATOR_GAME_LOGS).append(NEW_LINE);
            for (String sessionLog : sessionLogs) {
                buffer.append(sessionLog);
            }
        }

        return buffer.toString();
    }

    private FileHandle[] getPurchaseLogFiles() {
        // Returns null when the listing fails, which callers treat as nothing to read or prune.
        FileHandle[] files = fileModule.external(config.getLogPath()).list(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().contains(PURCHASE_LOG_FILE_SUFFIX);
            }
        });
        if (files == null) {
            log.d("SessionLogger directory listing returned null. Not deleting any file.");
            return null;
        }
        return sortFiles(files);
    }

    /**
     * Sorts in place by name; session names start with yyyyMMddHHmmss and purchase names with
     * yyyyMMdd, so name order is chronological order.
     */
    private FileHandle[] sortFiles(FileHandle[] files) {
        Arrays.sort(files, new Comparator<FileHandle>() {
            @Override
            public int compare(FileHandle file1, FileHandle file2) {
                return file1.name().compareTo(file2.name());
            }
        });

        return files;
    }

    private FileHandle[] getSessionLogFiles() {
        FileHandle[] files = fileModule.external(config.getLogPath())
                .list(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Any file without the purchase suffix is treated as a session log, so the
                        // read methods return it and pruning may delete it.
                        return !file.getName().contains(PURCHASE_LOG_FILE_SUFFIX);
                    }
                });
        if (files == null) {
            log.d("SessionLogger directory listing returned null. Not deleting any file.");
            return null;
        }
        return sortFiles(files);
    }

    private String createSessionLogFileName(long currentTime) {
        final String LOG_FILE_BASE = LONG_DATE_FORMAT;
        DateFormat logFileDateFormatter = new SimpleDateFormat(LOG_FILE_BASE, Locale.US);
        currentLogFileTime = currentTime;
        // The name is the millisecond timestamp, a dot and the suffix; with an empty suffix it
        // ends in the dot.
        return logFileDateFormatter.format(new Date(currentTime)) + "." + config.getFileNameSuffix();
    }

    private String createSessionLogFilePath(long startTime) {
        String fileName = createSessionLogFileName(startTime);

        // An empty log path yields a bare file name; otherwise the name is joined to the path with
        // "/".
        if ("".equals(config.getLogPath())) {
            return fileName;
        }

        return config.getLogPath() + "/" + fileName;
    }

    private void checkInitialize() {
        // A non-null config is taken to mean initialize has run.
        if (config == null) {
            throw new RuntimeException("No config, did you call initialize method with a valid config?");
        }
    }

    @Override
    public String getSessionLogsBySessionCount(int sessionCount) {
        FileHandle[] fileHandles = getSessionLogFiles();

        if (fileHandles == null) {
            return FILES_NOT_AVAILABLE;
        }

        // Files are sorted oldest first, so this concatenates the earliest sessions: with 5 files
        // and a count of 2, the two oldest are returned, and a count of zero or less gives "".
        int fileCount = Math.min(sessionCount, fileHandles.length);
        String zipText = "";
        for (int i = 0; i < fileCount; i++) {
            zipText += fileHandles[i].readString();
        }

        return zipText;
    }

    @Override
    public void setCrashlyticsInterface(CrashlyticsInterface crashlyticsInterface) {
        this.crashlyticsInterface = crashlyticsInterface;
    }

    public String getPurchaseLogFilePath(long startTime) {
        // Always joins with "/", and building the name also updates currentPurchaseFileTime, even
        // for callers outside this class.
        return new StringBuilder(config.getLogPath()).append("/").append(getPurchaseLogFileName(startTime)).toString();
    }

    private String getPurchaseLogFileName(long startTime) {
        DateFormat logFileDateFormatter = new SimpleDateFormat(BASE_DATE_FORMAT, Locale.US);
        currentPurchaseFileTime = startTime;
        // Day-level precision gives one purchase file per calendar day, named yyyyMMdd, the
        // purchase suffix, a dot and the configured suffix.
        return logFileDateFormatter.format(new Date(startTime)) + PURCHASE_LOG_FILE_SUFFIX + "." + config.getFileNameSuffix();
    }

    private void deleteOldPurchaseLogFiles(long now) {
        FileHandle[] files = getPurchaseLogFiles();

        if (files == null) {
            return;
        }
        // Purchase files have no count limit; offset 0 checks every one of them by age only.
        removeOldLogFiles(now, files, 0);
    }

    private void deleteOldSessionLogFiles(long now) {
        FileHandle[] files = getSessionLogFiles();
        int offset = 0;

        if (files == null) {
            return;
        }

        // Files are sorted oldest first, so the surplus is at the front: with a limit of 5 and 8
        // files, offset is 3, files 0 to 2 are deleted, and the age check starts at index 3.
        if (files.length > config.getSessionLimit()) {
            offset = files.length - config.getSessionLimit();
            for (int i = 0; i < offset; i++) {
                deleteFile(files[i]);
            }
        }

        removeOldLogFiles(now, files, offset);
    }

    private void removeOldLogFiles(long now, FileHandle[] files, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // The cutoff is now minus daysLimit days in the default time zone: with 7 days and now at
        // 10:00, the cutoff is 10:00 seven days earlier.
        calendar.add(Calendar.DATE, -config.getDaysLimit());
        Date daysLimit = calendar.getTime();

        for (int i = offset; i < files.length; i++) {
            FileHandle file = files[i];
            String fileName = file.name();
            String baseDate = fileName.substring(0, 8);
            try {
                // The name's day parses to midnight, so a file from exactly daysLimit days ago is
                // before the cutoff and is deleted, while one from a day later is kept.
                if (baseLogDateFormatter.parse(baseDate).before(daysLimit)) {
                    deleteFile(file, fileName);
                }
            } catch (ParseException e) {
                // A name that does not start with a parseable day is deleted as well.
                deleteFile(file, fileName);
            }
        }
    }

    private void deleteFile(FileHandle file, String fileName) {
        log.d("SessionLogger: deleting file " + fileName);
        file.delete();
    }

    private void deleteFile(FileHandle file) {
        deleteFile(file, file.name());
    }

    /**
     * Replaces the clock for file names, rotation and pruning, but not for the per-line
     * timestamps.
     */
    public void setSystemTimeInterface(SystemTimeInterface systemTimer) {
        this.systemTime = systemTimer;
    }
}
