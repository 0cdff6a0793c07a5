package so.cuo.platform.baidu.command;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

/**
 * Base of every command: AIR's call is handed on to execute with the context as a BaiduContext.
 * Arguments that are missing or of another type read as 0 or null.
 */
public abstract class BaseCommand implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return execute((BaiduContext) context, args);
	}

	protected FREObject execute(BaiduContext context, FREObject[] args) {
		return null;
	}

	protected int getInt(FREObject[] args, int index) {
		try {
			return args[index].getAsInt();
		} catch (Exception e) {
			return 0;
		}
	}

	protected String getString(FREObject[] args, int index) {
		try {
			return args[index].getAsString();
		} catch (Exception e) {
			return null;
		}
	}
}
