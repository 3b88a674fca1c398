/*
 * Turns theme strings from config into Android values: colour strings become colour ints and image
 * file names become drawable resource ids. Both results are cached in static maps that every
 * caller shares for the life of the process.
 */
package com.lorlazo.app;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zenrirex.util.ErrorHandler;

import java.util.HashMap;

public class ResourceLookup {

    private static HashMap<String,Integer> colorCache = new HashMap<>();
    private static HashMap<String,Integer> drawableCache = new HashMap<>();

    public static Integer parseColor(String colorString) {
        if( TextUtils.isEmpty(colorString)) {
            return null;
        }
        Integer color = colorCache.get(colorString);
        if( color == null ) {
            try {
                color = Color.parseColor(colorString);
                colorCache.put(colorString, color);
            } catch(Exception e) {
                ErrorHandler.report(e);
            }
        }
        return color;
    }

    public static Integer resolveDrawable(Context context, String fileName) {
        if( TextUtils.isEmpty(fileName )) {
            return null;
        }
        // Strips one known extension, so "header.png" looks up the drawable named "header" and
        // caches it under that key.
        if( fileName.endsWith(".jpg")) {
            fileName = fileName.substring(0, fileName.indexOf(".jpg"));
        }
        if( fileName.endsWith(".jpeg")) {
            fileName = fileName.substring(0, fileName.indexOf(".jpeg"));
        }
        if( fileName.endsWith(".png")) {
            fileName = fileName.substring(0, fileName.indexOf(".png"));
        }
        Integer id = drawableCache.get(fileName);
        if( id == null ) {
            try {
                // getIdentifier returns 0 when no drawable has that name, and that 0 is cached and
                // returned like any other id.
                id = context.getResources().getIdentifier(
                        fileName, "drawable", context.getPackageName());
                drawableCache.put(fileName, id);
            } catch(Exception e) {
                ErrorHandler.report(e);
            }
        }
        return id;
    }

}
