/*
 * Lists the font files in the assets fonts folder once, at construction, and hands out typefaces
 * by name. Each typeface is created from its .ttf file on first request and cached for later
 * calls.
 */
package app.motion.text.editor.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the fonts kept in the app's assets under fonts/, each named by its file name without
 * the .ttf ending.
 */
public class FontLoader
{
    private static final String FONTS_FOLDER = "fonts/";

    private final AssetManager assets;
    private final List<String> fontNames = new ArrayList<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontLoader(Resources resources)
    {
        this.assets = resources.getAssets();
        try {
            for (String file : assets.list("fonts")) {
                // The name is the file name up to its last dot, so Serif.ttf gives Serif, and the
                // listing order decides which name getDefaultFont returns.
                fontNames.add(file.substring(0, file.lastIndexOf('.')));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<String> getFontNames()
    {
        return fontNames;
    }

    public String getDefaultFont()
    {
        // Needs at least one font in the folder, because get throws on an empty list.
        return fontNames.get(0);
    }

    /**
     * An unknown name gives the platform's default typeface.
     */
    public Typeface getTypeface(String fontName)
    {
        // Checking the listed names first means an unknown name never reaches createFromAsset or
        // the cache.
        if (!fontNames.contains(fontName)) {
            return Typeface.DEFAULT;
        }
        if (!typefaces.containsKey(fontName)) {
            typefaces.put(fontName, Typeface.createFromAsset(assets, FONTS_FOLDER + fontName + ".ttf"));
        }
        return typefaces.get(fontName);
    }
}
