/* Stand-in for net.tsz.afinal.http.AjaxParams of the afinal library: the form fields of a
 * FinalHttp post, in insertion order; a null key or value is not added. */
package net.tsz.afinal.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * afinal's put(String, File) for uploads has no counterpart here, so only text fields are sent.
 */
public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
