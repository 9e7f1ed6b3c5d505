package com.qihoo360.accounts.api.http;

import java.util.Map;

/** What a POST needs: where it goes, its form fields and its cookies. */
public interface IHttpPostHelper {
    String getUrl();

    Map<String, String> getParams();

    Map<String, String> getCookies();
}
