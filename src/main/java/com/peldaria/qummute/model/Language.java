/*
 * Immutable pair of a display name and a string language id, both fixed at construction.
 */
package com.peldaria.qummute.model;

/**
 * A spoken language shown by its name and saved by its id.
 */
public class Language {

    private final String mName;
    private final String mLanguageId;

    public Language(String name, String languageId) {
        mName = name;
        mLanguageId = languageId;
    }

    public String getName() {
        return mName;
    }

    public String getLanguageId() {
        return mLanguageId;
    }
}
