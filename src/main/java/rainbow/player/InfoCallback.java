/*
 * Callback interface through which an InfoBase item is delivered to a receiver.
 */
package rainbow.player;

import rainbow.bean.InfoBase;

public interface InfoCallback {
    public void onInfo(InfoBase infoBase);
}
