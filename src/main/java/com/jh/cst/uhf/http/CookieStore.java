/*
 * A contract for keeping OkHttp cookies: add or look them up per URL, list all, remove one, or
 * clear everything.
 */
package com.jh.cst.uhf.http;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

  void add(HttpUrl url, List<Cookie> cookies);

  List<Cookie> get(HttpUrl url);

  List<Cookie> getCookies();

  boolean remove(HttpUrl url, Cookie cookie);

  boolean removeAll();
}
