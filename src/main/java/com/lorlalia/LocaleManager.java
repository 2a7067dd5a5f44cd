/*
 * Reads the device locale from a context's configuration and builds contexts whose resources use
 * the SDK's locale. That locale comes from SdkContext, with the device's first locale as fallback.
 */
package com.lorlalia;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The locale that the SDK works in: the device's, read from the context's configuration at init.
 */
public class LocaleManager {
    private static final LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    public Locale getLocale(Context context) {
        // Configuration.getLocales needs API level 24; index 0 is the user's first preferred
        // locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getLanguage(Locale locale) {
        return locale.getLanguage();
    }

    /**
     * A context whose configuration carries the SDK's locale.
     */
    public Context wrapContext(Context context) {
        // Works on a copy, so the passed context's own configuration is not changed.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = SdkContext.getInstance().getLocale();
        // SdkContext's locale wins; when it is null, the device's first locale is used.
        configuration.setLocale(locale != null ? locale : getLocale(context));
        // Returns a new context; resources looked up through it use the chosen locale.
        return context.createConfigurationContext(configuration);
    }
}
