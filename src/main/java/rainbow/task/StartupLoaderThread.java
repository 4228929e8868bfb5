/*
 * Thread that registers four tasks with RequestRegistry, each with the same PlaybackCallback, in
 * this order: PromoMessagePollTask, PollingTask, ScheduledPollTask and MessagePollTask.
 * PollingTask and MessagePollTask loop while AppConfig.isVisible.
 */
package rainbow.task;

import com.ui.BaseActivity;

import rainbow.dispatch.RequestRegistry;
import rainbow.player.PlaybackCallback;

public class StartupLoaderThread extends Thread {
    BaseActivity context = null;
    PlaybackCallback callback=null;

    public StartupLoaderThread(BaseActivity context,PlaybackCallback callback) {
        super();
        this.context = context;
        this.callback=callback;
    }

    @Override
    public void run() {
        RequestRegistry.registerRequest(new PromoMessagePollTask(context),callback);
        RequestRegistry.registerRequest(new PollingTask(context),callback);
        RequestRegistry.registerRequest(new ScheduledPollTask(context),callback);
        RequestRegistry.registerRequest(new MessagePollTask(context),callback);
    }
}
