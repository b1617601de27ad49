/* Stand-in for net.tsz.afinal.http.AjaxCallBack of the afinal library: the callbacks of a
 * FinalHttp request, all delivered on the main thread; each does nothing unless overridden. */
package net.tsz.afinal.http;

/**
 * Unlike afinal's AjaxCallBack, there is no progress(boolean, int) to switch onLoading off or
 * change its rate.
 */
public class AjaxCallBack<T> {

    public void onStart() {
    }

    /** count: total bytes (-1 if unknown), current: bytes received so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: the HTTP status, or 0 on a network error. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
