package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.StringRes;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import java.util.Locale;

/**
 * Reads the SDK's strings in the game's locale (NXToyCommonPreferenceController's locale), or in
 * a locale given by its code, whatever the device's language is.
 */
public class NXToyLocaleManager implements NXPStringResourceReader {
    private static volatile NXToyLocaleManager instance;

    private final Context context;

    private NXToyLocaleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Null until a context is known, from getInstance(Context) or the recorded Application.
     */
    public static NXToyLocaleManager getInstance() {
        if (instance == null) {
            Context context = NXPApplicationManager.getInstance().getApplicationContext();
            return context == null ? null : getInstance(context);
        }
        return instance;
    }

    public static synchronized NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new NXToyLocaleManager(context);
        }
        return instance;
    }

    public NXLocale.LOCALE getLocale() {
        return NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public NXLocale.COUNTRY getCountry() {
        return NXLocale.COUNTRY.getCountry(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    @Override
    public String getString(@StringRes int resId) {
        return getString(resId, getLocale().getLocaleCode());
    }

    /**
     * The string in the locale of the given code, such as "ko_KR".
     */
    public String getString(@StringRes int resId, String localeCode) {
        String[] parts = localeCode.split("_");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
