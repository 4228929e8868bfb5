/*
 * Controller handed to MusicHelper updates; it stores params, selects pages and reports page size.
 */
package rainbow.player;

public interface PageController {
    public void putParam(String str,String id);
    public void setPage(int page);
    public int getPageSize();
}
