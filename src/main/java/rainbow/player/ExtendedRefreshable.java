/*
 * A Refreshable that also accepts an int index through setIndex.
 */
package rainbow.player;

public interface ExtendedRefreshable extends Refreshable {
    public void setIndex(int i);
}
