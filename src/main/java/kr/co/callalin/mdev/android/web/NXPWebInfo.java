package kr.co.callalin.mdev.android.web;

import java.util.HashMap;
import java.util.Map;

/**
 * What a web dialog shows: the page, whether it has a title bar, and the actions that run
 * instead of loading a URL of a registered scheme (such as "app://close").
 */
public class NXPWebInfo {

    public interface SchemeAction {
        void onAction(String callbackUrl, String queryString);
    }

    private final String url;
    private boolean titleBar = true;
    private final Map<String, SchemeAction> schemeActions = new HashMap<>();

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasTitleBar() {
        return titleBar;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    public void addSchemeAction(String scheme, SchemeAction action) {
        schemeActions.put(scheme, action);
    }

    /**
     * The action of the scheme that the URL without its query is, or null.
     */
    public SchemeAction getSchemeAction(String url) {
        int query = url.indexOf('?');
        return schemeActions.get(query < 0 ? url : url.substring(0, query));
    }
}
