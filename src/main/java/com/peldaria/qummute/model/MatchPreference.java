/*
 * Builds gender and smoking choices with localized lowercase labels and numeric values, and maps
 * between a flat position from 0 to 11 and a pair of gender and smoking values. Positions come in
 * groups of three: position / 3 picks the gender list index and position % 3 picks the smoking
 * list index. The fourth gender entry, and so positions 9 to 11, exists only when branding enables
 * non-binary. titleForPosition, genderForPosition, smokingOptionForPosition and
 * positionForGenderAndSmokingOption all depend on this layout, so the list order in the
 * constructor must not change.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MatchPreference {
    /**
     * Index order is not value order. Index 0 holds value 1 with an empty name, index 1 holds
     * value 3 (female), index 2 holds value 2 (male), and the optional index 3 holds value 4.
     */
    private final List<MatchPreferenceGender> mGenders;
    private final List<MatchPreferenceSmoker> mSmokingOptions;
    
    public MatchPreference(Context context) {
        this.mGenders = new ArrayList<>();

        // The empty name means value 1 carries no gender label; positions 0 to 2 show the smoking
        // label alone.
        this.mGenders.add(new MatchPreferenceGender("", 1));
        this.mGenders.add(new MatchPreferenceGender(context.getString(AppResources.string.global_button_label_female).toLowerCase(Locale.getDefault()), 3));
        this.mGenders.add(new MatchPreferenceGender(context.getString(AppResources.string.global_button_label_male).toLowerCase(Locale.getDefault()), 2));

        if(Branding.get(context).isNonBinary()) {
            this.mGenders.add(new MatchPreferenceGender(context.getString(AppResources.string.global_button_label_non_binary).toLowerCase(Locale.getDefault()), 4));
        }

        this.mSmokingOptions = new ArrayList<>();
        // Smoking values 1, 2 and 3 sit at indexes 0, 1 and 2, so the index is always the value
        // minus one.
        this.mSmokingOptions.add(new MatchPreferenceSmoker(context.getString(AppResources.string.global_textview_members).toLowerCase(Locale.getDefault()), 1));
        this.mSmokingOptions.add(new MatchPreferenceSmoker(context.getString(AppResources.string.global_textview_label_non_smokers).toLowerCase(Locale.getDefault()), 2));
        this.mSmokingOptions.add(new MatchPreferenceSmoker(context.getString(AppResources.string.global_textview_label_smokers).toLowerCase(Locale.getDefault()), 3));
    }

    /**
     * Positions 0 to 2 give only the smoking label; positions 3 to 11 give the gender label, a
     * space, then the smoking label. For example, position 4 joins gender index 1 (female) with
     * smoking index 1 (non-smokers). Positions 9 to 11 read gender index 3, and get(3) throws
     * IndexOutOfBoundsException when no non-binary entry was added. Any other position returns an
     * empty string.
     */
    public String titleForPosition(int position) {
        String title = "";

        switch (position) {
            case 0:
                title = this.getSmokingOptions().get(0).getName();
                break;
            case 1:
                title = this.getSmokingOptions().get(1).getName();
                break;
            case 2:
                title = this.getSmokingOptions().get(2).getName();
                break;
            case 3:
                title = this.getGenders().get(1).getName() + " " + this.getSmokingOptions().get(0).getName();
                break;
            case 4:
                title = this.getGenders().get(1).getName() + " " + this.getSmokingOptions().get(1).getName();
                break;
            case 5:
                title = this.getGenders().get(1).getName() + " " + this.getSmokingOptions().get(2).getName();
                break;
            case 6:
                title = this.getGenders().get(2).getName() + " " + this.getSmokingOptions().get(0).getName();
                break;
            case 7:
                title = this.getGenders().get(2).getName() + " " + this.getSmokingOptions().get(1).getName();
                break;
            case 8:
                title = this.getGenders().get(2).getName() + " " + this.getSmokingOptions().get(2).getName();
                break;
            case 9:
                title = this.getGenders().get(3).getName() + " " + this.getSmokingOptions().get(0).getName();
                break;
            case 10:
                title = this.getGenders().get(3).getName() + " " + this.getSmokingOptions().get(1).getName();
                break;
            case 11:
                title = this.getGenders().get(3).getName() + " " + this.getSmokingOptions().get(2).getName();
                break;
            default:
                break;
        }

        return title;
    }
    
    /**
     * Returns the stored value, not the index. For example, positions 3 to 5 read index 1 and
     * return 3. Positions outside 0 to 11 return -1.
     */
    public int genderForPosition(int position) {
        int genderValue = -1;

        switch (position) {
            case 0:
            case 1:
            case 2:
                genderValue = this.getGenders().get(0).getValue();
                break;
            case 3:
            case 4:
            case 5:
                genderValue = this.getGenders().get(1).getValue();
                break;
            case 6:
            case 7:
            case 8:
                genderValue = this.getGenders().get(2).getValue();
                break;
            case 9:
            case 10:
            case 11:
                genderValue = this.getGenders().get(3).getValue();
                break;
            default:
                break;
        }

        return genderValue;
    }

    /**
     * Picks smoking index position % 3 for positions 0 to 11. For example, position 7 maps to
     * index 1, whose value is 2. Anything else returns -1.
     */
    public int smokingOptionForPosition(int position) {
        int smokingOptionValue = -1;

        switch (position) {
            case 0:
            case 3:
            case 6:
            case 9:
                smokingOptionValue = this.getSmokingOptions().get(0).getValue();
                break;
            case 1:
            case 4:
            case 7:
            case 10:
                smokingOptionValue = this.getSmokingOptions().get(1).getValue();
                break;
            case 2:
            case 5:
            case 8:
            case 11:
                smokingOptionValue = this.getSmokingOptions().get(2).getValue();
                break;
            default:
                break;
        }

        return smokingOptionValue;
    }
    
    /**
     * Linear search that returns the first name whose value matches, or null when none does.
     */
    public String nameForGenderValue(int genderValue) {
        String name = null;

        for(MatchPreferenceGender gender : this.mGenders) {
            if(gender.getValue() == genderValue) {
                name = gender.getName();
                break;
            }
        }
        
        return name;
    }
    
    public String nameForSmokingValue(int smokingValue) {
        String name = null;

        for(MatchPreferenceSmoker smokingOption : this.mSmokingOptions) {
            if(smokingOption.getValue() == smokingValue) {
                name = smokingOption.getName();
                break;
            }
        }
        
        return name;
    }
    
    /**
     * When no value matches, falls back to the value-1 entry at index 0, so the result is
     * non-null. For example, value 4 on a build without non-binary returns the empty-named value-1
     * entry.
     */
    public MatchPreferenceGender genderForGenderValue(int genderValue) {
        MatchPreferenceGender gender = null;

        for(MatchPreferenceGender g : this.getGenders()) {
            if (g.getValue() == genderValue) {
                gender = g;
                break;
            }
        }
        
        if(gender == null) {
            for(MatchPreferenceGender g : this.mGenders) {
                if(g.getValue() == 1) {
                    gender = g;
                    break;
                }
            }
        }
        
        return gender;
    }
    
    /**
     * Unlike the gender lookup, there is no fallback; an unknown value returns null.
     */
    public MatchPreferenceSmoker smokingOptionForSmokerValue(int smokerValue) {
        MatchPreferenceSmoker smokerOption = null;

        for(MatchPreferenceSmoker smoker : this.getSmokingOptions()) {
            if (smoker.getValue() == smokerValue) {
                smokerOption = smoker;
                break;
            }
        }

        return smokerOption;
    }

    public List<MatchPreferenceGender> getGenders() {
        return this.mGenders;
    }

    public List<MatchPreferenceSmoker> getSmokingOptions() {
        return this.mSmokingOptions;
    }

    /**
     * Inverse of genderForPosition and smokingOptionForPosition. Gender value 3 maps to 3 to 5 and
     * value 2 maps to 6 to 8, because female sits at index 1 and male at index 2. For example, (3,
     * 2) gives 4, and position 4 maps back to gender 3 and smoking 2. Unknown values give -1.
     */
    public int positionForGenderAndSmokingOption(int genderValue, int smokingOptionValue) {
        int position = -1;

        switch (genderValue) {
            case 1:
                if(smokingOptionValue == 1) {
                    position = 0;
                } else if(smokingOptionValue == 2) {
                    position = 1;
                } else if(smokingOptionValue == 3) {
                    position = 2;
                }
                break;
            case 2:
                if(smokingOptionValue == 1) {
                    position = 6;
                } else if(smokingOptionValue == 2) {
                    position = 7;
                } else if(smokingOptionValue == 3) {
                    position = 8;
                }
                break;
            case 3:
                if(smokingOptionValue == 1) {
                    position = 3;
                } else if(smokingOptionValue == 2) {
                    position = 4;
                } else if(smokingOptionValue == 3) {
                    position = 5;
                }
                break;
            case 4:
                if(smokingOptionValue == 1) {
                    position = 9;
                } else if(smokingOptionValue == 2) {
                    position = 10;
                } else if(smokingOptionValue == 3) {
                    position = 11;
                }
                break;
            default:
                break;
        }

        return position;
    }
}
