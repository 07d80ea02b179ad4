package com.welvoto.utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns a title into a file-name-safe slug: "My Song!" gives "my-song".
 */
public class Slugify {

    public String slugify(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits accents off their letters before the marks are dropped, so "Café" gives
        // "cafe" rather than "caf".
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        // Runs of any other characters become one hyphen, trimmed at both ends. Text of symbols
        // only, such as "!!!", gives "".
        return plain.toLowerCase(Locale.ENGLISH)
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-+|-+$", "");
    }
}
