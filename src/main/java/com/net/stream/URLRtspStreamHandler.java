/*
 * Lets java.net.URL handle a scheme whose default port is 554; openConnection returns null, so no
 * URLConnection is produced.
 */
package com.net.stream;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class URLRtspStreamHandler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL u) throws IOException {
		return null;
	}
	
    protected int getDefaultPort() {
    	return 554;
    }
}
