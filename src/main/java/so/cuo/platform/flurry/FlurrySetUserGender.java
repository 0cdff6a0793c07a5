/*
 * Sets the Flurry user gender from the first ActionScript argument by mapping its string to a
 * Flurry gender constant.
 */
package so.cuo.platform.flurry;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.flurry.android.Constants;
import com.flurry.android.FlurryAgent;

public class FlurrySetUserGender implements FREFunction {

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        try {
            final FREObject strObj = args[0];
            // Only the exact string "f" selects female; any other value, including null or "F", is
            // sent as male.
            final String gender = strObj.getAsString();
            // Flurry gender codes: 0 = female, 1 = male
            final byte genderValue = "f".equals(gender) ? Constants.FEMALE : Constants.MALE;
            FlurryAgent.setGender(genderValue);
        } catch (final Exception ex) {
            // Errors such as a missing argument are only logged, and null is returned either way.
            Log.w("Flurry", ex);
        }
        return null;
    }
}
