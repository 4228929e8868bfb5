/*
 * Shows a play-loading view and arranges for hideTask to run after timeoutMillis on the shared
 * AppConfig handler. Every visibility change passes through setVisibility, which posts or cancels
 * that task before applying the change.
 */
package rainbow.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.view.LinearLayoutBase;

import rainbow.config.AppConfig;

/**
 * Shows loading and posts hideTask on AppConfig.handler to run 10 s later. hideTask is only run
 * as a Runnable and is never started as a thread.
 */
public class ViewPlayLoading extends LinearLayoutBase {
    boolean loadingScheduled = false;
    /**
     * Delay in milliseconds before hideTask runs.
     */
    private long timeoutMillis = 10000;
    Thread hideTask = new PlayLoadingThread(this);

    public ViewPlayLoading(Context context) {
        super(context);
    }

    public ViewPlayLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPlayLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void cancelHide() {
        AppConfig.handler.removeCallbacks(hideTask);
    }

    @Override
    public void setVisibility(int visibility) {
        // A repeat VISIBLE call while already visible posts only if loadingScheduled is false, so
        // a pending hide is not pushed back.
        if (getVisibility() == VISIBLE && visibility == VISIBLE) {
            if (this.loadingScheduled == false) {
                this.loadingScheduled = true;
                AppConfig.handler.postDelayed(hideTask, timeoutMillis);
            }
        } else {
            // Any other change drops the pending hide; switching to visible from another state
            // then starts a fresh 10 s wait.
            this.cancelHide();
            if (visibility == VISIBLE) {
                this.loadingScheduled = true;
                AppConfig.handler.postDelayed(hideTask, timeoutMillis);
            }
        }
        // The actual change is applied last, after the task has been posted or removed.
        super.setVisibility(visibility);
    }
}
