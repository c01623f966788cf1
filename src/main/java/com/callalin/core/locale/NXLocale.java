package com.callalin.core.locale;

/**
 * The game locales and countries the SDK knows, with the codes the servers use.
 */
public class NXLocale {
    public enum LOCALE {
        KO_KR("ko_KR"),
        EN_US("en_US"),
        JA_JP("ja_JP"),
        ZH_CN("zh_CN"),
        ZH_TW("zh_TW"),
        TH_TH("th_TH"),
        DE_DE("de_DE"),
        FR_FR("fr_FR");

        private final String localeCode;

        LOCALE(String localeCode) {
            this.localeCode = localeCode;
        }

        public String getLocaleCode() {
            return localeCode;
        }
    }

    public enum COUNTRY {
        Korea("KR"),
        Japan("JP"),
        Taiwan("TW"),
        China("CN"),
        Thailand("TH"),
        UnitedStates("US"),
        Unknown("");

        private final String countryCode;

        COUNTRY(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        /**
         * Unknown for a code that isn't listed.
         */
        public static COUNTRY getCountry(String countryCode) {
            for (COUNTRY country : values()) {
                if (country.countryCode.equalsIgnoreCase(countryCode)) {
                    return country;
                }
            }
            return Unknown;
        }
    }

    /**
     * Maps a Java locale string such as "ko_KR" to its LOCALE: the exact code first, then the
     * first locale of the same language; EN_US when neither matches.
     */
    public static LOCALE getLocaleCode(String javaLocaleString) {
        if (javaLocaleString == null) {
            return LOCALE.EN_US;
        }
        for (LOCALE locale : LOCALE.values()) {
            if (javaLocaleString.startsWith(locale.localeCode)) {
                return locale;
            }
        }
        String language = javaLocaleString.split("_")[0];
        for (LOCALE locale : LOCALE.values()) {
            if (locale.localeCode.startsWith(language + "_")) {
                return locale;
            }
        }
        return LOCALE.EN_US;
    }
}
