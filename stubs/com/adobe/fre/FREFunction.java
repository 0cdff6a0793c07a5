package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's native function, called by name from ActionScript.
 */
public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
