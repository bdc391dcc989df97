/*
 * OkHttp callback for one stored task's request. On any outcome it first tells the listener the
 * task is no longer in flight. It then deletes the task on a successful response or records the
 * failure in the database, closing any response body in every path.
 */
package net.renroria.peakapi.internal.tracker;

import java.io.IOException;
import java.util.Locale;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.db.Task;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

class TaskConsumer implements Callback {

    private static final String TAG = "Peak-TaskConsumer";
    private final Task task;
    private final DbOpenHelper database;
    private final TaskConsumeListener taskConsumeListener;

    interface TaskConsumeListener {
        void onConsumed(Task task);
    }

    public TaskConsumer(Task task, DbOpenHelper dbHelper, TaskConsumeListener taskConsumeListener) {
        super();
        this.task = task;
        this.database = dbHelper;
        this.taskConsumeListener = taskConsumeListener;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The listener is notified before any database work, so the id is cleared even if removal
        // throws.
        taskConsumeListener.onConsumed(this.task);

        if (response != null && response.isSuccessful()) {
            try {
                PeakLog.d(TAG, "Completed task #%d: %s", this.task.getId(), this.task.getValue());
                this.database.removeTask(this.task.getId());
            } catch (Exception e) {
                PeakLog.e(TAG, "Error when trying remove due to success:", e);
            } finally {
                this.closeOkHttpResponse(response);
            }
        } else {
            // A non-2xx response is handled as a failure. The synthetic IOException carries the
            // response's text, giving the error record a message.
            this.handleFailure(response, new IOException("Unexpected code " + response));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        taskConsumeListener.onConsumed(this.task);

        this.handleFailure(null, e);
    }

    private void handleFailure(final Response response, final IOException throwable) {

        // 0 when there is no response, which is the transport failure reported through onFailure.
        int statusCode = response == null ? 0 : response.code();

        try {

            PeakLog.e(
                    TAG,
                    String.format("Failed task #%d: %s", this.task.getId(), this.task.getValue()),
                    throwable
            );

            String exceptionClassName = "";
            String errorMessage = "";

            // The 413/414 check sits inside this branch, so it applies only when the throwable has
            // a message; the synthetic exception from onResponse always has one.
            if (throwable != null && throwable.getMessage() != null) {

                exceptionClassName = throwable.getClass().getSimpleName();
                PeakLog.e(TAG, String.format(
                        "Failed task #%d details: StatusCode: '%d', Throwable: '%s: %s'",
                        this.task.getId(), statusCode, throwable.getClass().getName(), throwable.getMessage()
                ), throwable);

                // 413 Payload Too Large, 414 URI Too Long
                if (statusCode == 413
                        || statusCode == 414) {

                    PeakLog.e(TAG, String.format(
                            "Failed task #%d is being deleted from DB due to large request URI, it won't be retried.",
                            this.task.getId()
                    ));
                    // Deleted instead of marked failed, so this task leaves the database and ends
                    // its retries; the return skips the error logging below.
                    this.database.removeTask(this.task.getId());
                    return;
                }

                errorMessage = throwable.getMessage().toLowerCase(Locale.ENGLISH);
            }

            // Example: an IOException with a null message and no response gives "_HTTP0_", because
            // both name and message stay empty. A 500 response gives
            // "IOException_HTTP500_unexpected code " followed by the lowercased response text.
            final String errorType = exceptionClassName + "_HTTP" + statusCode + "_" + errorMessage;
            // Marks the in-memory task; logSendError stores the error type against the task's id
            // in the database.
            this.task.markFailed();
            this.database.logSendError(this.task.getId(), errorType);

        } catch (Exception ex) {
            PeakLog.e(TAG, "Error when trying log error to db:", ex);
        } finally {
            this.closeOkHttpResponse(response);
        }

    }

    /**
     * Tolerates a null response, which the onFailure path passes. Closing the body releases the
     * response's resources, and close errors are only logged.
     */
    private void closeOkHttpResponse(final Response response) {
        try {
            if (response == null) {
                return;
            }

            ResponseBody body = response.body();

            if (body != null) {
                body.close();
            }
        } catch (Exception e) {
            PeakLog.e(TAG, "Failed to close http response body", e);
        }
    }
}
