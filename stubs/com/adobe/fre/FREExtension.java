package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's extension entry point; AIR itself is not served by any
 * registry. AIR calls initialize, then createContext, and dispose when the extension unloads.
 */
public interface FREExtension {

	FREContext createContext(String contextType);

	void dispose();

	void initialize();
}
