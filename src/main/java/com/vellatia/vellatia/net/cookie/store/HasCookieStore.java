/*
 * Implemented by anything that can hand out its CookieStore.
 */
package com.vellatia.vellatia.net.cookie.store;

public interface HasCookieStore
{
	CookieStore getCookieStore();
}
