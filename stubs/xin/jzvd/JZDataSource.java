// Stand-in for the xin.jzvd video player fork (not served): the URL and title a player was set up with.
package xin.jzvd;

public class JZDataSource {
    private final Object url;
    private final String title;

    public JZDataSource(Object url, String title) {
        this.url = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return url;
    }

    public boolean containsTheUrl(Object other) {
        return url != null && url.equals(other);
    }

    String getTitle() {
        return title;
    }
}
