package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's exception for an FREObject used outside AIR's call thread.
 */
public class FREWrongThreadException extends Exception {
}
