package bubbles.offline.utilities;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CompatUtils {

    /**
     * ISO codes of the European Economic Area (the EU members plus Iceland, Liechtenstein and
     * Norway), and of the United Kingdom and Switzerland, where the same consent rules apply.
     */
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO",
            "GB", "CH"));

    /**
     * The code is compared case-insensitively ("de" counts). A null or empty code is false.
     */
    public static boolean checkIfUserFromEAA(String countryIso) {
        return countryIso != null && EEA_COUNTRIES.contains(countryIso.toUpperCase(Locale.US));
    }
}
