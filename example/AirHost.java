import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import so.cuo.platform.baidu.BaiduExtension;
import so.cuo.platform.flurry.FlurryExtension;

/**
 * Does AIR's part, with Robolectric as the Android host: loads both extensions and runs the
 * ActionScript calls of the file that -Dcalls names, one a line: the function name, then its
 * arguments (a bare integer is an int, "quoted" text or any other word a String; # starts a
 * comment). Run: mvn -q test -Dtest=AirHost -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setHostActivity(activity);
		FREExtension[] extensions = { new BaiduExtension(), new FlurryExtension() };
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		Map<String, FREContext> owners = new HashMap<String, FREContext>();
		for (FREExtension extension : extensions) {
			extension.initialize();
			FREContext context = extension.createContext(null);
			for (Map.Entry<String, FREFunction> f : context.getFunctions().entrySet()) {
				functions.put(f.getKey(), f.getValue());
				owners.put(f.getKey(), context);
			}
		}
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			List<String> words = new ArrayList<String>();
			List<FREObject> args = new ArrayList<FREObject>();
			Matcher m = TOKEN.matcher(line);
			while (m.find() && (m.group(2) == null || !m.group(2).startsWith("#"))) {
				String word = m.group(2) == null ? m.group(1) : m.group(2);
				if (!words.isEmpty()) {
					args.add(m.group(2) != null && word.matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(word))
							: FREObject.newObject(word));
				}
				words.add(m.group(0));
			}
			if (words.isEmpty()) {
				continue;
			}
			String name = words.remove(0);
			FREFunction function = functions.get(name);
			if (function == null) {
				System.out.println("unknown function " + name + ", skipped");
				continue;
			}
			System.out.println("> " + name + " " + String.join(" ", words));
			System.out.println("  = " + function.call(owners.get(name), args.toArray(new FREObject[0])));
			shadowOf(Looper.getMainLooper()).idle();
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (FREExtension extension : extensions) {
			extension.dispose();
		}
	}
}
