/*
 * Single-method contract for anything that can refresh its contents.
 */
package rainbow.player;

public interface Refreshable {
    public void refresh();
}
