/*
 * Holds the session logger's settings: how many session files to keep, how many days of logs to
 * keep, the directory and the file name suffix. Instances come from Builder, because the
 * constructor is package-private. The builder starts from 5 sessions, 7 days and an empty path and
 * suffix, and build copies its current values into a new config, so later builder calls do not
 * change configs already built. No value is checked for range or null.
 */
package net.renroria.mobile.android.log.session;

public class SessionLogConfig {

    private static int DEFAULT_NUMBER_OF_SESSIONS_TO_KEEP = 5;
    private static int DEFAULT_NUMBER_OF_DAYS_TO_KEEP = 7;
    private int sessionLimit;
    private int daysLimit;
    private String logPath;
    private String fileNameSuffix;

    SessionLogConfig() {
    }

    public int getSessionLimit() {
        return sessionLimit;
    }

    public int getDaysLimit() {
        return daysLimit;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getFileNameSuffix() {
        return fileNameSuffix;
    }

    public static class Builder {
        private int sessionLimit = DEFAULT_NUMBER_OF_SESSIONS_TO_KEEP;
        private int daysLimit = DEFAULT_NUMBER_OF_DAYS_TO_KEEP;
        private String logPath = "";
        private String fileNameSuffix = "";

        public Builder sessionLimit(int sessionLimit) {
            this.sessionLimit = sessionLimit;
            return this;
        }

        public Builder daysLimit(int daysLimit) {
            this.daysLimit = daysLimit;
            return this;
        }

        public Builder logPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder fileNameSuffix(String fileNameSuffix) {
            this.fileNameSuffix = fileNameSuffix;
            return this;
        }

        public SessionLogConfig build() {
            SessionLogConfig config = new SessionLogConfig();
            config.sessionLimit = this.sessionLimit;
            config.daysLimit = this.daysLimit;
            config.logPath = this.logPath;
            config.fileNameSuffix = this.fileNameSuffix;
            return config;
        }
    }
}
