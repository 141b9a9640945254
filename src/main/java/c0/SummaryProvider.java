/*
 * Lets code supply the summary text from the preference itself.
 */
package c0;

import androidx.preference.Preference;

/**
 * Gives the summary text shown under a preference.
 */
public interface SummaryProvider {
    CharSequence getSummary(Preference preference);
}
