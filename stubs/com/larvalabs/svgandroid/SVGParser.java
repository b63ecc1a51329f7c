// Stand-in for svg-android's SVGParser (not served by any registry): path data parsing handed on
// to androidx.core's PathParser.
package com.larvalabs.svgandroid;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public class SVGParser {

    public static Path parsePath(String pathString) {
        return PathParser.createPathFromPathData(pathString);
    }
}
