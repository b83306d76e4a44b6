/*
 * Each check reads the default Locale again on every call, so a change of system language is seen
 * without restarting. Every check compares the language code, and the Chinese ones also compare
 * the country.
 */
package vstc.BAYI.utilss;

import java.util.Locale;

/**
 * Checks of the device's current language and country.
 */
public class LanguageUtil {
    private static String lang() {
        return Locale.getDefault().getLanguage();
    }

    private static String country() {
        return Locale.getDefault().getCountry();
    }

    /** Language code sent to the server, for example "zh" or "en". */
    public static String getCurrent() {
        return lang();
    }

    /** Chinese, simplified or traditional. */
    public static boolean isLunarSetting() {
        // True for zh in any country, for example zh_TW and zh_HK too, unlike isCN.
        return "zh".equals(lang());
    }

    /** Simplified Chinese of the mainland. */
    public static boolean isZhLunarSetting() {
        return isCN();
    }

    public static boolean isCN() {
        // An empty country counts as the mainland: a plain "zh" locale gives true, zh_TW gives
        // false.
        return "zh".equals(lang()) && ("CN".equals(country()) || country().length() == 0);
    }

    public static boolean isTWLanguage() {
        return "zh".equals(lang()) && "TW".equals(country());
    }

    public static boolean isHkLanguage() {
        return "zh".equals(lang()) && "HK".equals(country());
    }

    public static boolean isRueeLanguage() {
        return "ru".equals(lang());
    }

    public static boolean isKRLanguage() {
        return "ko".equals(lang());
    }

    public static boolean isJaLanguage() {
        return "ja".equals(lang());
    }

    public static boolean isItLanguage() {
        return "it".equals(lang());
    }

    public static boolean isEsLanguage() {
        return "es".equals(lang());
    }

    public static boolean isEnLanguage() {
        return "en".equals(lang());
    }

    public static boolean isDeLanguage() {
        return "de".equals(lang());
    }
}
