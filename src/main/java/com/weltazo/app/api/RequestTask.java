package com.weltazo.app.api;

import android.os.Handler;
import android.os.Looper;

import com.renbera.api.error.ApiError;
import com.renbera.task.TaskCallback;
import com.weltazo.app.base.AppNavigator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a TaskCallback: doInBackground on a worker thread, then onSuccess or onError on the main
 * thread. A blocking task, or one started with a message, shows the navigator's loading dialog
 * until it ends. An error that onError does not handle is shown as a toast.
 */
public class RequestTask {

  private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

  private static Handler mainHandler;

  private final boolean blocking;
  private final AppNavigator navigator;
  private final TaskCallback callback;

  public RequestTask(boolean blocking, AppNavigator navigator, TaskCallback callback) {
    this.blocking = blocking;
    this.navigator = navigator;
    this.callback = callback;
  }

  public RequestTask(AppNavigator navigator, TaskCallback callback) {
    this(false, navigator, callback);
  }

  public void execute() {
    execute(null);
  }

  /**
   * Starts the task. message is the text of the loading dialog; an empty message shows the dialog
   * only for a blocking task.
   */
  public void execute(String message) {
    boolean hasMessage = message != null && message.length() > 0;
    final boolean showLoading = navigator != null && navigator.getCurrentActivity() != null
            && (blocking || hasMessage);
    if (showLoading) {
      // showLoadingDialog shows the navigator's loading dialog; dismissLoadingDialog hides it.
      if (hasMessage) {
        navigator.showLoadingDialog(navigator.getCurrentActivity(), message);
      } else {
        navigator.showLoadingDialog(navigator.getCurrentActivity());
      }
    }
    WORKERS.execute(new Runnable() {
      @Override
      public void run() {
        ApiError error = null;
        RuntimeException failure = null;
        try {
          callback.doInBackground();
        } catch (ApiError e) {
          error = e;
        } catch (RuntimeException e) {
          failure = e;
        }
        final ApiError apiError = error;
        final RuntimeException runtimeFailure = failure;
        getMainHandler().post(new Runnable() {
          @Override
          public void run() {
            if (showLoading) {
              navigator.dismissLoadingDialog();
            }
            if (runtimeFailure != null) {
              // A programming error in doInBackground surfaces on the main thread, as it would
              // have had the work run there.
              throw runtimeFailure;
            }
            if (apiError == null) {
              callback.onSuccess();
            } else if (!callback.onError(apiError) && navigator != null) {
              navigator.showToast(apiError.getErrorMessage());
            }
          }
        });
      }
    });
  }

  private static synchronized Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }
}
