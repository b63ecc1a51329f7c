/*
 * Holds style data as a map from a name to a list of string-to-string maps, reachable both through
 * the public field and through its accessors.
 */
package com.tallania.photocollage.svg;

import java.util.HashMap;
import java.util.List;

public class SvgStyle {

    public HashMap<String, List<HashMap<String, String>>> svgStyleHsp;

    public HashMap<String, List<HashMap<String, String>>> getSvgStyleHsp() {
        return svgStyleHsp;
    }

    public void setSvgStyleHsp(HashMap<String, List<HashMap<String, String>>> svgStyleHsp) {
        this.svgStyleHsp = svgStyleHsp;
    }
}
