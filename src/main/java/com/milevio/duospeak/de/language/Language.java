/*
 * Holds a language name with an integer enabled flag, both public and mutable.
 */
package com.milevio.duospeak.de.language;

public class Language {
    public String name;
    public int enabled;

    public Language(String name, int enabled) {
        this.name = name;
        this.enabled = enabled;
    }
}
