/*
 * Supplies a fixed list of 17 selectable languages, each pairing a display name from string
 * resources with a constant id string used for lookups. The list is built once, from the context
 * given on the first get call, and later calls return the same instance whatever context they
 * pass. languageWithId maps a stored id back to its entry, and getEnglishLanguageId gives the id
 * of the English entry.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.util.ArrayList;
import java.util.List;

public class Languages {

    /* ************************************************** Static Variables ********************************************** */

    private static Languages sLanguages;

    /* ************************************************** Member Variables ********************************************** */

    private final List<Language> mLanguages;
    /**
     * Must equal the id string given to the English entry in the constructor, because
     * languageWithId compares ids exactly.
     */
    private final String mEnglishLanguageId = "English";

    /* ************************************************** Constructors ************************************************* */

    public static Languages get(Context context) {
        // Display names are resolved only when the instance is built, so they stay in the language
        // that was active at that moment.
        if (sLanguages == null) {
            sLanguages = new Languages(context);
        }
        return sLanguages;
    }

    private Languages(Context context) {
        mLanguages = new ArrayList<>();

        // getLanguages returns the entries in this insertion order; the ids are fixed strings that
        // do not depend on the resource text.
        mLanguages.add(new Language(context.getString(AppResources.string.languages_american_sign_language), "ASL"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_arabic), "Arabic"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_chinese), "Chinese"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_english), "English"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_french), "French"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_german), "German"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_greek), "Greek"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_hindi), "Hindi"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_italian), "Italian"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_japanese), "Japanese"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_korean), "Korean"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_polish), "Polish"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_portuguese), "Portuguese"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_russian), "Russian"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_spanish), "Spanish"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_tagalog), "Tagalog"));
        mLanguages.add(new Language(context.getString(AppResources.string.languages_vietnamese), "Vietnamese"));
    }

    /* ************************************************** Methods ******************************************************* */

    /* ------------------------------------------------------------------------------------------------------ */

    public Language languageWithId(String id) {
        // Compares each entry's id with equals, so matching is case-sensitive; when nothing
        // matches, including for a null id, the method returns null.
        for (Language language : mLanguages) {
            if (language.getLanguageId().equals(id)) {
                return language;
            }
        }

        return null;
    }

    /* ------------------------------------------------------------------------------------------------------ */

    public List<Language> getLanguages() {
        // Returns the internal list itself, so changes made through it also affect later lookups.
        return mLanguages;
    }

    public String getEnglishLanguageId() {
        return mEnglishLanguageId;
    }
}
