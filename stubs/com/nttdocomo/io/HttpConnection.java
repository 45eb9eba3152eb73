// Stand-in for the phone runtime (not the real runtime): an HTTP connection, opened by Connector with http://.
package com.nttdocomo.io;

import java.io.IOException;

import javax.microedition.io.ContentConnection;

public interface HttpConnection extends ContentConnection {
	String GET = "GET";
	String POST = "POST";

	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value) throws IOException;

	void connect() throws IOException;

	int getResponseCode() throws IOException;

	String getHeaderField(String name);
}
