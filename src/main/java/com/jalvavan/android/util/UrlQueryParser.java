/*
 * Splits a URL's query string into a name-to-value map, decoding it as UTF-8.
 */
package com.jalvavan.android.util;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class UrlQueryParser {
    public static Map<String,String> parseQuery(String url){
        Map<String,String> querys = new HashMap<>();
        try {
            List<NameValuePair> nameValuePairs = URLEncodedUtils.parse(URI.create(url), "UTF-8");
            for(NameValuePair pair : nameValuePairs){
                // A name that appears more than once keeps its last value.
                querys.put(pair.getName(),pair.getValue());
            }
            return querys;
        }catch (Exception e){
            // A malformed or null URL ends here with an empty map, so callers never get null.
            return querys;
        }
    }

}
