/*
 * Injects one key press into the app by sending a key down and key up for the stored key code from
 * a background thread.
 */
package rainbow.task;

import android.app.Instrumentation;

import com.velrelor.BaseLoadThread;

public class KeyEventTask extends BaseLoadThread {
    int keyCode;

    public KeyEventTask(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        super.run();
        try {
            Instrumentation inst = new Instrumentation();
            // sendKeyDownUpSync blocks until the events are handled and cannot be called from the
            // main thread. Any exception is printed and dropped.
            inst.sendKeyDownUpSync(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
