package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's ActionScript value: an int, a Boolean or a String. Reading
 * it as another type throws IllegalStateException.
 */
public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public int getAsInt() throws FREWrongThreadException {
		return as(Integer.class);
	}

	public String getAsString() throws FREWrongThreadException {
		return as(String.class);
	}

	public boolean getAsBool() throws FREWrongThreadException {
		return as(Boolean.class);
	}

	private <T> T as(Class<T> type) {
		if (!type.isInstance(value)) {
			throw new IllegalStateException("type mismatch: " + value + " is not " + type.getSimpleName());
		}
		return type.cast(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
