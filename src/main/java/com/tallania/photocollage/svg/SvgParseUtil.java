/*
 * Turns SVG text and plist configuration into SvgEntity objects for collage templates. Each SVG
 * entry point reads the whole stream into a string with readSvgData and then walks it with an
 * XmlPullParser. The normal walk collects the viewBox, shapes converted to android Path objects,
 * and CSS classes from a style element. The magazine walk also records fill colour and opacity for
 * each shape. The plist methods build entities from Dict entries, load each template's SVG, then
 * attach stick blocks keyed by the lowercased fill colour of the parsed shapes. Three static
 * fields carry state between calls: the text rectangle size set by parseRectElement and the group
 * opacity set by a g element; the text rectangle size is not reset between documents.
 */
package com.tallania.photocollage.svg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.tallania.photocollage.PhotoCollageApp;
import com.tallania.photocollage.constants.MagazineConstants;
import com.larvalabs.svgandroid.SVGParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SvgParseUtil {

    /**
     * Width and height of the last rect whose fill matched a text layer colour. Only
     * parseRectElement writes them, and parseMagazineSvgXML copies them onto every rect, so a
     * later rect, or a rect in a later document, gets the same size.
     */
    private static float rectWidth = 0;
    private static float rectHeight = 0;
    /**
     * Opacity of the most recent g element. It is set to 0 when a g opens and again after the
     * first shape inside that group takes the value.
     */
    private static float opacity = 0;

    /**
     * Matches one CSS rule such as .st0{fill:#FFF;}, with class st0 in group 1 and the
     * declarations in group 2. Because . does not match a line break, a rule written over several
     * lines is not found.
     */
    private static Pattern mainStylePattern = Pattern.compile("\\.(.*?)\\{(.*?)\\}");
    /**
     * Matches one declaration that ends in a semicolon, e.g. fill:#FFF; gives fill and #FFF. A
     * final declaration without a semicolon is not matched.
     */
    private static Pattern subStylePattern = Pattern.compile("(.*?):(.*?);");

    /**
     * A null or missing file returns a new empty entity without reading anything. If parsing
     * throws, the entity can already hold a viewBox or style but no path list.
     */
    public static SvgEntity parseSvgNormal(File svgFile) {
        SvgEntity svgEntity = new SvgEntity();
        if (svgFile != null && svgFile.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(svgFile);
                String svgDataString = readSvgData(is);
                parseSvgNormalXML(svgEntity, svgDataString);
            } catch (Exception e) {
                // an unreadable file yields an empty entity
            } finally {
                closeQuietly(is);
            }
        }
        return svgEntity;
    }

    /**
     * Null or empty text returns an empty entity without creating a parser.
     */
    public static SvgEntity parseSvgNormal(String svgDataString) {
        SvgEntity svgEntity = new SvgEntity();
        if (svgDataString != null && !"".equals(svgDataString)) {
            try {
                parseSvgNormalXML(svgEntity, svgDataString);
            } catch (Exception e) {
                // malformed data yields a partially filled entity
            }
        }
        return svgEntity;
    }

    /**
     * Unlike the other overloads, a failure here shows a short toast and returns null instead of
     * an entity, so callers must check for null. The raw resource stream is closed in every case.
     */
    public static SvgEntity parseSvgNormal(Context context, int svgRawID) {
        SvgEntity svgEntity = new SvgEntity();
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(svgRawID);
            String svgDataString = readSvgData(is);
            parseSvgNormalXML(svgEntity, svgDataString);
        } catch (Exception e) {
            Toast.makeText(context, "initial failed", Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            closeQuietly(is);
        }
        return svgEntity;
    }

    /**
     * Close failures are printed, not thrown, so this can run inside finally blocks; a null stream
     * is ignored.
     */
    public static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller keeps ownership of the stream: it is read to the end but not closed here. Read
     * and parse errors are only printed, so the result is never null but may be empty or partly
     * filled.
     */
    public static SvgEntity parseSvgNormal(InputStream is) {
        SvgEntity svgEntity = new SvgEntity();
        String svgDataString;

        try {
            svgDataString = readSvgData(is);
            if (svgDataString != null && !"".equals(svgDataString)) {
                try {
                    parseSvgNormalXML(svgEntity, svgDataString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return svgEntity;
    }

    /**
     * Fills a caller-supplied entity in place instead of creating one. Error handling matches the
     * overload above, and the stream is likewise left open.
     */
    public static void parseSvgNormal(InputStream is, SvgEntity svgEntity) {
        try {
            String svgDataString = readSvgData(is);
            if (svgDataString != null && !"".equals(svgDataString)) {
                try {
                    parseSvgNormalXML(svgEntity, svgDataString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds magazine geometry to an entity that may already hold plist settings, and returns that
     * same object, so callers may reassign the result or ignore it. Errors are printed and
     * swallowed, and the stream is not closed here.
     */
    public static SvgEntity parseMagazineSvg(SvgEntity svgEntity, InputStream is) {
        String svgDataString;
        try {
            svgDataString = readSvgData(is);
            if (svgDataString != null && !"".equals(svgDataString)) {
                try {
                    parseMagazineSvgXML(svgEntity, svgDataString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return svgEntity;
    }

    /**
     * Reads line by line with the platform default charset and rejoins the lines with a newline,
     * so CRLF endings become LF. An empty stream yields an empty string, which the callers treat
     * as nothing to parse.
     */
    private static String readSvgData(InputStream is) throws Exception {

        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        StringBuffer finalSvg = new StringBuffer("");
        String inputLine = null;
        while ((inputLine = br.readLine()) != null) {
            finalSvg.append(inputLine).append("\n");
        }
        return finalSvg.toString();
    }


    /**
     * Builds shapes in document order. The d data of a path goes through SVGParser.parsePath with
     * no fill colour, while circle, rect, polygon and ellipse are turned into paths by the helpers
     * below. The path list and the svgnormal type are set only after the whole document is read,
     * so a parse exception leaves the entity without paths even though the viewBox or style may
     * already be set.
     */
    private static void parseSvgNormalXML(SvgEntity svgEntity, String svgDataString) throws Exception {
        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new StringReader(svgDataString));
        int eventType = parser.getEventType();

        String currentTag = null;
        ArrayList<SvgPathWrapper> svgPathWrappers = new ArrayList<SvgPathWrapper>();

        // The loop advances with next() at its end; only start tags do any work in this pass.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    SvgPathWrapper newWrapper = null;
                    if ("svg".equalsIgnoreCase(currentTag)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("viewBox".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String value = parser.getAttributeValue(i);
                                // viewBox must be four integers separated by single spaces. For
                                // example, 0 0 640 960 gives start (0,0) and size 640 by 960.
                                // Decimals or commas throw NumberFormatException, which the public
                                // callers catch.
                                String[] rectArray = value.split(" ");
                                svgEntity.setStartX(Integer.parseInt(rectArray[0]));
                                svgEntity.setStartY(Integer.parseInt(rectArray[1]));
                                svgEntity.setWidth(Integer.parseInt(rectArray[2]));
                                svgEntity.setHeight(Integer.parseInt(rectArray[3]));
                                break;
                            }
                        }
                    } else if ("path".equalsIgnoreCase(currentTag)) {
                        // Each d attribute adds one wrapper; a path element without d adds
                        // nothing.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String value = parser.getAttributeValue(i);
                                Path path = SVGParser.parsePath(value);
                                svgPathWrappers.add(buildSvgPathWrapper(path, null));
                            }
                        }
                    } else if ("circle".equalsIgnoreCase(currentTag)) {
                        newWrapper = parseCircleElement(parser);
                    } else if ("rect".equalsIgnoreCase(currentTag)) {
                        newWrapper = parseRectElement(parser);
                    } else if ("polygon".equalsIgnoreCase(currentTag)) {
                        newWrapper = parsePolygonElement(parser);
                    } else if ("ellipse".equalsIgnoreCase(currentTag)) {
                        newWrapper = parseEllipseElement(parser);
                    } else if ("style".equalsIgnoreCase(currentTag)) {
                        //如果是style标签的话，返回style内容的string
                        String svgStyleString = parser.nextText();
                        // nextText returns the text inside style and leaves the parser on its end
                        // tag, so the next() below continues after the style element. If no class
                        // rule is found, the entity's existing style is left as it was.
                        SvgStyle svgStyle = parseSvgStyle(svgStyleString);
                        if (svgStyle != null) {
                            svgEntity.setSvgStyle(svgStyle);
                        }
                    }

                    // Only the four helper-built shapes reach this point; path elements were
                    // already added above.
                    if (newWrapper != null) {
                        svgPathWrappers.add(newWrapper);
                    }

                    break;
                case XmlPullParser.TEXT:
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            eventType = parser.next();
        }
        String svgType = "svgnormal";
        svgEntity.setSvgType(svgType);
        svgEntity.setSvgPathWrapperList(svgPathWrappers);
    }


    /**
     * Returns null when the text is blank or holds no usable rule, so no empty style object is
     * stored. Example: .st0{fill:#FFF;opacity:0.5;} gives key st0 mapped to [{fill=#FFF},
     * {opacity=0.5}]. A repeated class name replaces the earlier entry. A rule whose declarations
     * all lack semicolons is dropped, because its list stays empty.
     */
    private static SvgStyle parseSvgStyle(String svgStyleString) {
        if (svgStyleString != null && svgStyleString.trim().length() > 0) {
            HashMap<String, List<HashMap<String, String>>> svgStyleHsp = new HashMap<String, List<HashMap<String, String>>>();
            String groupClassName = "";
            String subStyle = "";
            //正则表达式nextText()为style标签内的content
            Matcher mainStyleMatcher = mainStylePattern.matcher(svgStyleString);
            while (mainStyleMatcher.find()) {
                if (mainStyleMatcher.group() == null) {
                    continue;
                }
                groupClassName = mainStyleMatcher.group(1);
                subStyle = mainStyleMatcher.group(2);
                if (groupClassName != null) {
                    List<HashMap<String, String>> svgStyleList = new ArrayList<HashMap<String, String>>();
                    parseSubStyle(svgStyleList, subStyle);
                    if (svgStyleList.size() > 0) {
                        svgStyleHsp.put(groupClassName, svgStyleList);
                    }
                }
            }
            if (svgStyleHsp.size() > 0) {
                SvgStyle svgStyle = new SvgStyle();
                svgStyle.setSvgStyleHsp(svgStyleHsp);
                return svgStyle;
            }
        }
        return null;
    }

    /**
     * Appends one single-entry map for each declaration, in source order. Keys and values are not
     * trimmed, so in fill:#FFF; opacity:0.5; the second key keeps its leading space.
     */
    private static void parseSubStyle(List<HashMap<String, String>> svgStyleList, String subStyleString) {
        if (subStyleString != null && subStyleString.trim().length() > 0 && svgStyleList != null) {
            Matcher mainStyleMatcher = subStylePattern.matcher(subStyleString);
            while (mainStyleMatcher.find()) {
                if (mainStyleMatcher.group() == null) {
                    continue;
                }
                String className = mainStyleMatcher.group(1);
                String value = mainStyleMatcher.group(2);
                if (className != null || value != null) {
                    HashMap<String, String> ssHsp = new HashMap<String, String>();
                    ssHsp.put(className, value);
                    svgStyleList.add(ssHsp);
                }
            }
        }
    }

    /**
     * Works like the normal walk, but every shape also records fill and opacity. Shapes with no
     * fill get the background layer colour, and rects get the current text rectangle size. A g
     * start tag loads its opacity into the shared static field and opens a range. Inside that
     * range, the first shape seen takes the group opacity when it is above 0 and then resets it to
     * 0.
     */
    private static void parseMagazineSvgXML(SvgEntity svgEntity, String svgDataString) throws Exception {

        XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
        pullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new StringReader(svgDataString));
        ArrayList<SvgPathWrapper> svgPathWrappers = new ArrayList<SvgPathWrapper>();
        int eventType = parser.getEventType();
        String currentTag = null;
        // True from a g start tag until the next g end tag of any depth.
        boolean inOpacityRange = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    if ("svg".equalsIgnoreCase(currentTag)) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("viewBox".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String value = parser.getAttributeValue(i);
                                String[] rectArray = value.split(" ");
                                svgEntity.setStartX(Integer.parseInt(rectArray[0]));
                                svgEntity.setStartY(Integer.parseInt(rectArray[1]));
                                svgEntity.setWidth(Integer.parseInt(rectArray[2]));
                                svgEntity.setHeight(Integer.parseInt(rectArray[3]));
                                break;
                            }
                        }
                    } else if ("path".equalsIgnoreCase(currentTag)) {
                        // The wrapper is built here rather than by a helper, so that one attribute
                        // scan can read d, fill and opacity together.
                        SvgPathWrapper newWrapper = new SvgPathWrapper();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
                                String value = parser.getAttributeValue(i);
                                Path path = SVGParser.parsePath(value);
                                newWrapper.setPath(path);
                            }
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    String cl = parser.getAttributeValue(i);
                                    newWrapper.setFillColor(cl);
                                }
                            }
                            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    // An opacity such as 0.4 sets the wrapper's own value. A
                                    // non-numeric value throws NumberFormatException and ends the
                                    // whole parse.
                                    float opacity = Float.valueOf(parser.getAttributeValue(i));
                                    newWrapper.setOpacity(opacity);
                                }
                            }
                        }
                        // Group opacity is applied after the element's own attributes, so it
                        // overrides them. Example: a g with opacity 0.5 around two paths with
                        // opacity 0.8 gives the first path 0.5. The shared value then drops to 0,
                        // so the second path keeps 0.8.
                        if (inOpacityRange && getOpacity() > 0) {
                            newWrapper.setOpacity(getOpacity());
                            setOpacity(0);
                        }
                        // This default gives every wrapper in the magazine list a non-null fill,
                        // which buildStickBlock and the stick-block map rely on when they
                        // uppercase or lowercase it.
                        if (newWrapper.getFillColor() == null) {
                            newWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // A path element without d is dropped.
                        if (newWrapper.getPath() != null) {
                            svgPathWrappers.add(newWrapper);
                        }
                    } else if ("circle".equalsIgnoreCase(currentTag)) {
                        // parseCircleElement has already read cx, cy, r and class; this loop adds
                        // fill and opacity from the same attributes.
                        SvgPathWrapper newWrapper = parseCircleElement(parser);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    String cl = parser.getAttributeValue(i);
                                    newWrapper.setFillColor(cl);
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    float opacity = Float.parseFloat(parser.getAttributeValue(i));
                                    newWrapper.setOpacity(opacity);
                                }
                            }
                        }
                        if (inOpacityRange && getOpacity() > 0) {
                            newWrapper.setOpacity(getOpacity());
                            setOpacity(0);
                        }
                        if (newWrapper.getFillColor() == null) {
                            newWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // Always true here, since the helper always sets a path.
                        if (newWrapper.getPath() != null) {
                            svgPathWrappers.add(newWrapper);
                        }
                    } else if ("rect".equalsIgnoreCase(currentTag)) {
                        SvgPathWrapper newWrapper = parseRectElement(parser);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    String cl = parser.getAttributeValue(i);
                                    newWrapper.setFillColor(cl);
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    float opacity = Float.parseFloat(parser.getAttributeValue(i));
                                    newWrapper.setOpacity(opacity);
                                }
                            }
                        }
                        if (newWrapper.getFillColor() == null) {
                            newWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // parseRectElement runs first, so a text-coloured rect gets its own size
                        // here. Any other rect gets whatever size was stored last, which is 0
                        // until a text rect has been parsed in this process.
                        newWrapper.setPathWidth(getTextRectWidth());
                        newWrapper.setPathHeight(getTextRectHeight());
                        if (inOpacityRange && getOpacity() > 0) {
                            newWrapper.setOpacity(getOpacity());
                            setOpacity(0);
                        }
                        if (newWrapper.getPath() != null) {
                            svgPathWrappers.add(newWrapper);
                        }
                    } else if ("polygon".equalsIgnoreCase(currentTag)) {
                        SvgPathWrapper newWrapper = parsePolygonElement(parser);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    String cl = parser.getAttributeValue(i);
                                    newWrapper.setFillColor(cl);
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    float opacity = Float.parseFloat(parser.getAttributeValue(i));
                                    newWrapper.setOpacity(opacity);
                                }
                            }
                        }
                        if (inOpacityRange && getOpacity() > 0) {
                            newWrapper.setOpacity(getOpacity());
                            setOpacity(0);
                        }
                        if (newWrapper.getFillColor() == null) {
                            newWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        if (newWrapper.getPath() != null) {
                            svgPathWrappers.add(newWrapper);
                        }
                    } else if ("ellipse".equalsIgnoreCase(currentTag)) {
                        SvgPathWrapper newWrapper = parseEllipseElement(parser);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    String cl = parser.getAttributeValue(i);
                                    newWrapper.setFillColor(cl);
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    float opacity = Float.parseFloat(parser.getAttributeValue(i));
                                    newWrapper.setOpacity(opacity);
                                }
                            }
                        }
                        if (inOpacityRange && getOpacity() > 0) {
                            newWrapper.setOpacity(getOpacity());
                            setOpacity(0);
                        }
                        if (newWrapper.getFillColor() == null) {
                            newWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        if (newWrapper.getPath() != null) {
                            svgPathWrappers.add(newWrapper);
                        }
                    } else if ("g".equalsIgnoreCase(currentTag)) {
                        // Each g start clears leftover group opacity before reading its own value,
                        // so a g without an opacity attribute passes nothing on to its children.
                        setOpacity(0);
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    // Float.valueOf throws on a non-numeric value, which aborts
                                    // the parse.
                                    setOpacity(Float.valueOf(parser.getAttributeValue(i)));
                                } else {
                                    setOpacity(0);
                                }
                            }
                        }
                        // The range opens even when the stored value is 0; the shape checks then
                        // leave each child's opacity alone.
                        inOpacityRange = true;
                    }
                    break;
                case XmlPullParser.TEXT:

                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    // Any closing g ends the range, including an inner one, so shapes after a
                    // nested group's end no longer inherit opacity.
                    if (endTag != null && "g".equalsIgnoreCase(endTag)) {
                        inOpacityRange = false;
                    }
                    break;
            }

            eventType = parser.next();
        }
        // The list and the svgmagazine type are set only after a full walk, so a thrown exception
        // leaves the entity's earlier path list in place.
        svgEntity.setSvgPathWrapperList(svgPathWrappers);
        String svgType = "svgmagazine";
        svgEntity.setSvgType(svgType);
    }

    /**
     * Missing cx, cy or r stay 0, so a circle with no r still yields a zero-radius path, not null.
     * Example: cx 50, cy 40, r 10 adds a clockwise circle with bounds 40 to 60 across and 30 to 50
     * down.
     */
    private static SvgPathWrapper parseCircleElement(XmlPullParser parser) {
        SvgPathWrapper newWrapper = new SvgPathWrapper();
        float cx = 0, cy = 0, r = 0;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("cx".equalsIgnoreCase(parser.getAttributeName(i))) {
                cx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("cy".equalsIgnoreCase(parser.getAttributeName(i))) {
                cy = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("r".equalsIgnoreCase(parser.getAttributeName(i))) {
                r = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                newWrapper.setStyleClassName(parser.getAttributeValue(i));
            }
        }
        Path path = new Path();
        path.addCircle(cx, cy, r, Path.Direction.CW);
        newWrapper.setPath(path);
        return newWrapper;
    }

    /**
     * Example: x 10, y 20, width 100, height 50 gives a rectangle from (10,20) to (110,70). When
     * fill equals the fore or back text layer colour, width and height are also saved in the
     * static text rectangle fields, and parseMagazineSvgXML reads them right after this returns.
     */
    private static SvgPathWrapper parseRectElement(XmlPullParser parser) {
        SvgPathWrapper newWrapper = new SvgPathWrapper();
        float x = 0, y = 0, width = 0, height = 0;
        boolean textFlag = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("x".equalsIgnoreCase(parser.getAttributeName(i))) {
                x = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("y".equalsIgnoreCase(parser.getAttributeName(i))) {
                y = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("width".equalsIgnoreCase(parser.getAttributeName(i))) {
                width = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("height".equalsIgnoreCase(parser.getAttributeName(i))) {
                height = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                String fillTemp = parser.getAttributeValue(i);
                if (fillTemp.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)
                        || fillTemp.equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)) {
                    textFlag = true;
                } else if (fillTemp.equalsIgnoreCase(MagazineConstants.NONE)) {
                }
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) { //style tag
                newWrapper.setStyleClassName(parser.getAttributeValue(i));
            } else if ("transform".equalsIgnoreCase(parser.getAttributeName(i))) {
            }
        }
        // A rect without a text layer fill leaves the stored size unchanged.
        if (textFlag) {
            setTextRectWidth(width);
            setTextRectHeight(height);
        }
        Path path = new Path();
        path.addRect(x, y, x + width, y + height, Path.Direction.CW);
        newWrapper.setPath(path);
        return newWrapper;
    }

    /**
     * points must be x,y pairs separated by spaces. For example, 0,0 100,0 50,80 gives
     * moveTo(0,0), lineTo(100,0), lineTo(50,80) and a close back to the start. Tokens without a
     * comma are ignored, so space-only coordinates such as 0 0 100 0 give an empty path. A polygon
     * with no points attribute also yields an empty but non-null path.
     */
    private static SvgPathWrapper parsePolygonElement(XmlPullParser parser) {
        SvgPathWrapper wrapper = new SvgPathWrapper();
        String pointsStr = "";
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("points".equalsIgnoreCase(parser.getAttributeName(i))) {
                pointsStr = parser.getAttributeValue(i);
                break;
            }
            if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                wrapper.setStyleClassName(parser.getAttributeValue(i));
            }
        }
        Path path = new Path();
        pointsStr = pointsStr.trim();
        // Runs of several spaces leave empty tokens, which the check below skips.
        String[] pointsArray = pointsStr.split(" ");
        for (int i = 0; i < pointsArray.length; i++) {
            if (!"".equals(pointsArray[i]) && pointsArray[i].contains(",")) {
                String[] temp = pointsArray[i].split(",");
                if (i == 0) {
                    path.moveTo(Float.parseFloat(temp[0]),
                            Float.parseFloat(temp[1]));
                } else {
                    path.lineTo(Float.parseFloat(temp[0])
                            , Float.parseFloat(temp[1]));
                }
            }
        }
        path.close();
        wrapper.setPath(path);
        return wrapper;
    }

    /**
     * Builds the oval from the bounding box cx plus or minus rx and cy plus or minus ry. For
     * example, cx 50, cy 40, rx 20, ry 10 gives left 30, top 30, right 70, bottom 50. Any
     * transform is applied to the finished path, not to the centre point.
     */
    private static SvgPathWrapper parseEllipseElement(XmlPullParser parser) {
        SvgPathWrapper wrapper = new SvgPathWrapper();
        float cx = 0, cy = 0, rx = 0, ry = 0;
        Matrix matrix = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("cx".equalsIgnoreCase(parser.getAttributeName(i))) {
                cx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("cy".equalsIgnoreCase(parser.getAttributeName(i))) {
                cy = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("rx".equalsIgnoreCase(parser.getAttributeName(i))) {
                rx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("ry".equalsIgnoreCase(parser.getAttributeName(i))) {
                ry = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                wrapper.setStyleClassName(parser.getAttributeValue(i));
            } else if ("transform".equalsIgnoreCase(parser.getAttributeName(i))) {
                matrix = new Matrix();
                // Expects the form matrix(a b c d e f) with single spaces between values. Other
                // transform kinds or comma separators fail to parse and abort the whole document.
                String tempStr = parser.getAttributeValue(i).replace("matrix", "").replace("(", "").replace(")", "");
                String[] tempSlices = tempStr.split(" ");
                float[] slicesArray = new float[9];
                // SVG lists the affine values column by column, while Matrix.setValues takes a
                // row-major 3x3. So a c e form the first row and b d f the second; for example,
                // matrix(1 0 0 1 5 10) becomes a translation by (5,10).
                slicesArray[0] = Float.valueOf(tempSlices[0]);
                slicesArray[1] = Float.valueOf(tempSlices[2]);
                slicesArray[2] = Float.valueOf(tempSlices[4]);
                slicesArray[3] = Float.valueOf(tempSlices[1]);
                slicesArray[4] = Float.valueOf(tempSlices[3]);
                slicesArray[5] = Float.valueOf(tempSlices[5]);
                slicesArray[6] = 0;
                slicesArray[7] = 0;
                slicesArray[8] = 1;
                matrix.setValues(slicesArray);
            }
        }
        RectF rect = new RectF();
        rect.set(cx - rx, cy - ry, cx + rx, cy + ry);
        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        if (matrix != null) {
            path.transform(matrix);
        }
        wrapper.setPath(path);
        return wrapper;
    }

    /**
     * Each array element must be a Dict with a templateName. Entries whose name is already held in
     * the app's magazine map are skipped, so a repeated call adds only new templates. Plist
     * settings are stored first, then the SVG is parsed into the same entity, and then stick
     * blocks are matched against the parsed fill colours. An entry whose asset cannot be opened is
     * left out of the result.
     */
    public static ArrayList<SvgEntity> parseMagazineNormalSvgListFromArray(Array rootArray) {
        ArrayList<SvgEntity> list = new ArrayList<SvgEntity>();
        ListIterator<PListObject> elementIterator = rootArray.listIterator();
        while (elementIterator.hasNext()) {
            // A non-Dict element throws ClassCastException, which is not caught in this method.
            Dict rootDict = (Dict) elementIterator.next();
            String templateName = rootDict.getConfiguration("templateName").getValue();
            if (PhotoCollageApp.getInstance().getMagazineNormalFromHashmap(templateName) != null) {
                continue;
            }
            SvgEntity svgEntity = new SvgEntity();
            // Back and fore text configs read fontName, text, textColor, numberOfLines, fontSize
            // and capital without a null check; only alignment is optional.
            Dict backTextConfig = (Dict) rootDict.getConfigurationObject("backTextConfig");
            if (backTextConfig != null) {
                SvgEntity.BackTextConfig backTextConfigNode = new SvgEntity.BackTextConfig();
                backTextConfigNode.fontName = backTextConfig.getConfiguration("fontName").getValue();
                backTextConfigNode.text = backTextConfig.getConfiguration("text").getValue();
                backTextConfigNode.textColor = backTextConfig.getConfiguration("textColor").getValue();
                backTextConfigNode.numberOfLines = backTextConfig.getConfiguration("numberOfLines").getValue();
                backTextConfigNode.fontSize = backTextConfig.getConfiguration("fontSize").getValue();
                // capital is true only for a plist true value; any other type gives false.
                backTextConfigNode.capital = backTextConfig.getConfigurationObject("capital").getType() == PListObjectType.TRUE;
                if (backTextConfig.getConfiguration("alignment") != null) {
                    backTextConfigNode.alignment = backTextConfig.getConfiguration("alignment").getValue();
                }
                svgEntity.setBackTextConfig(backTextConfigNode);
            }

            Dict foreTextConfig = (Dict) rootDict.getConfigurationObject("foreTextConfig");
            if (foreTextConfig != null) {
                SvgEntity.ForeTextConfig foreTextConfigNode = new SvgEntity.ForeTextConfig();
                foreTextConfigNode.fontName = foreTextConfig.getConfiguration("fontName").getValue();
                foreTextConfigNode.text = foreTextConfig.getConfiguration("text").getValue();
                foreTextConfigNode.textColor = foreTextConfig.getConfiguration("textColor").getValue();
                foreTextConfigNode.numberOfLines = foreTextConfig.getConfiguration("numberOfLines").getValue();
                foreTextConfigNode.fontSize = foreTextConfig.getConfiguration("fontSize").getValue();
                foreTextConfigNode.capital = foreTextConfig.getConfigurationObject("capital").getType() == PListObjectType.TRUE;
                if (foreTextConfig.getConfiguration("alignment") != null) {
                    foreTextConfigNode.alignment = foreTextConfig.getConfiguration("alignment").getValue();
                }
                svgEntity.setForeTextConfig(foreTextConfigNode);
            }

            if (rootDict.getConfiguration("backgroundColor") != null) {
                svgEntity.setBackgroundColor(rootDict.getConfiguration("backgroundColor").getValue());
            }
            if (rootDict.getConfiguration("laceColor") != null) {
                svgEntity.setLaceColor(rootDict.getConfiguration("laceColor").getValue());
            }
            if (rootDict.getConfiguration("isPaid") != null) {
                svgEntity.setIsPaidItem(rootDict.getConfiguration("isPaid").getValue());
            }
            // With an empty name no SVG is read, but the entity is still added with its plist
            // settings only.
            if (!TextUtils.isEmpty(templateName)) {
                svgEntity.setTemplateName(templateName);
                try {
                    AssetManager assetManager = PhotoCollageApp.getInstance().getAssets();
                    // Templates come from the bundled assets under magazines/; for example, name
                    // cover1 opens magazines/cover1.svg.
                    InputStream is = assetManager.open("magazines/" + templateName + ".svg");
                    if (is != null) {
                        svgEntity = SvgParseUtil.parseMagazineSvg(svgEntity, is);
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    svgEntity = null;
                }
            }

            // Keyed by lowercased fill colour, so shapes sharing a colour map to one entry. Shapes
            // whose colour matches no stick pattern, or no plist key, get no entry.
            Map<String, SvgEntity.StickBlock> stickBlockHmap = new HashMap<String, SvgEntity.StickBlock>();
            if (svgEntity != null && svgEntity.getSvgPathWrapperList() != null) {
                for (SvgPathWrapper wrapper : svgEntity.getSvgPathWrapperList()) {
                    SvgEntity.StickBlock stickBlock = buildStickBlock(rootDict, wrapper.getFillColor());
                    if (stickBlock != null) {
                        stickBlockHmap.put(wrapper.getFillColor().toLowerCase(), stickBlock);
                    }
                }
            }
            if (svgEntity != null) {
                svgEntity.setStickBlockHmap(stickBlockHmap);
                list.add(svgEntity);
            }
        }
        return list;
    }

    /**
     * Fills the caller's entity in place, because parseMagazineSvg returns the same object. If the
     * asset cannot be opened, the entity keeps only the template name. An empty name does nothing.
     */
    public static void parseSvgPathByTemplateName(SvgEntity svgEntity, String templateName) {
        if (!TextUtils.isEmpty(templateName)) {
            AssetManager assetManager = PhotoCollageApp.getInstance().getAssets();
            svgEntity.setTemplateName(templateName);
            try {
                InputStream is = assetManager.open("magazines/" + templateName + ".svg");
                if (is != null) {
                    svgEntity = SvgParseUtil.parseMagazineSvg(svgEntity, is);
                    is.close();
                }
                Map<String, SvgEntity.StickBlock> stickBlockHmap = new HashMap<String, SvgEntity.StickBlock>();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Assembles one entity from a Dict the same way as the list parser, plus an optional logo
     * config. The SVG comes from the app's private files through openFileInput rather than from
     * assets. Returns null when that file cannot be opened; otherwise returns the entity with its
     * stick-block map.
     */
    public static SvgEntity parseMagazineSvgEntityFromDict(Dict rootDict, String templateName) {
        Map<String, SvgEntity.StickBlock> stickBlockHmap = new HashMap<String, SvgEntity.StickBlock>();
        SvgEntity svgEntity = new SvgEntity();

        Dict backTextConfig = (Dict) rootDict.getConfigurationObject("backTextConfig");
        if (backTextConfig != null) {
            SvgEntity.BackTextConfig backTextConfigNode = new SvgEntity.BackTextConfig();
            backTextConfigNode.fontName = backTextConfig.getConfiguration("fontName").getValue();
            backTextConfigNode.text = backTextConfig.getConfiguration("text").getValue();
            backTextConfigNode.textColor = backTextConfig.getConfiguration("textColor").getValue();
            backTextConfigNode.numberOfLines = backTextConfig.getConfiguration("numberOfLines").getValue();
            backTextConfigNode.fontSize = backTextConfig.getConfiguration("fontSize").getValue();
            backTextConfigNode.capital = backTextConfig.getConfigurationObject("capital").getType() == PListObjectType.TRUE;
            if (backTextConfig.getConfiguration("alignment") != null) {
                backTextConfigNode.alignment = backTextConfig.getConfiguration("alignment").getValue();
            }
            svgEntity.setBackTextConfig(backTextConfigNode);
        }

        Dict foreTextConfig = (Dict) rootDict.getConfigurationObject("foreTextConfig");
        if (foreTextConfig != null) {
            SvgEntity.ForeTextConfig foreTextConfigNode = new SvgEntity.ForeTextConfig();
            foreTextConfigNode.fontName = foreTextConfig.getConfiguration("fontName").getValue();
            foreTextConfigNode.text = foreTextConfig.getConfiguration("text").getValue();
            foreTextConfigNode.textColor = foreTextConfig.getConfiguration("textColor").getValue();
            foreTextConfigNode.numberOfLines = foreTextConfig.getConfiguration("numberOfLines").getValue();
            foreTextConfigNode.fontSize = foreTextConfig.getConfiguration("fontSize").getValue();
            foreTextConfigNode.capital = foreTextConfig.getConfigurationObject("capital").getType() == PListObjectType.TRUE;
            if (foreTextConfig.getConfiguration("alignment") != null) {
                foreTextConfigNode.alignment = foreTextConfig.getConfiguration("alignment").getValue();
            }
            svgEntity.setForeTextConfig(foreTextConfigNode);
        }

        // The logo Dict is looked up under the LOGO_STRING constant with every # removed and then
        // lowercased.
        Dict logoConfig = (Dict) rootDict.getConfigurationObject(MagazineConstants.LOGO_STRING.replace("#", "").toLowerCase());
        if (logoConfig != null) {
            SvgEntity.LogoConfig logoConfigNode = new SvgEntity.LogoConfig();
            // The logo name is fixed. Only its colour comes from the plist, and it stays unset
            // when textColor is absent.
            logoConfigNode.logoName = "Mixoo";
            if (logoConfig.getConfiguration("textColor") != null) {
                logoConfigNode.logoColor = logoConfig.getConfiguration("textColor").getValue();
            }

            svgEntity.setLogoConfig(logoConfigNode);
        }

        if (rootDict.getConfiguration("backgroundColor") != null) {
            svgEntity.setBackgroundColor(rootDict.getConfiguration("backgroundColor").getValue());
        }
        if (rootDict.getConfiguration("laceColor") != null) {
            svgEntity.setLaceColor(rootDict.getConfiguration("laceColor").getValue());
        }
        if (rootDict.getConfiguration("isPaid") != null) {
            svgEntity.setIsPaidItem(rootDict.getConfiguration("isPaid").getValue());
        }
        if (!TextUtils.isEmpty(templateName)) {
            svgEntity.setTemplateName(templateName);
            try {
                // For example, name cover1 opens cover1.svg in the app's private file directory. A
                // missing file throws FileNotFoundException, which is an IOException, so null is
                // returned.
                InputStream is = PhotoCollageApp.getInstance().openFileInput(templateName + ".svg");
                if (is != null) {
                    svgEntity = SvgParseUtil.parseMagazineSvg(svgEntity, is);
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                svgEntity = null;
            }
        }
        if (svgEntity != null && svgEntity.getSvgPathWrapperList() != null) {
            for (SvgPathWrapper wrapper : svgEntity.getSvgPathWrapperList()) {
                SvgEntity.StickBlock stickBlock = buildStickBlock(rootDict, wrapper.getFillColor());
                if (stickBlock != null) {
                    stickBlockHmap.put(wrapper.getFillColor().toLowerCase(), stickBlock);
                }
            }
        }
        if (svgEntity != null) {
            svgEntity.setStickBlockHmap(stickBlockHmap);
        }
        return svgEntity;
    }

    /**
     * Searches the uppercased fill for FF00 followed by two hex characters and uses the lowercased
     * match as the plist key. Example: fill #ff0003 matches FF0003 and looks up key ff0003; if
     * that key exists, the sequence is 3, from the hex digits 03. No match, or no Dict under the
     * key, returns null. fillColor must be non-null.
     */
    private static SvgEntity.StickBlock buildStickBlock(Dict rootDict, String fillColor) {
        SvgEntity.StickBlock stickBlock = null;
        Pattern pattern = Pattern.compile("(FF00)([(0-9)|[A-F]][(1-9)|[A-E]])");
        Matcher matcher = pattern.matcher(fillColor.toUpperCase());
        if (matcher.find()) {
            Dict element = (Dict) rootDict.getConfigurationObject(matcher.group().toLowerCase());
            if (element == null) {
                return null;
            }
            stickBlock = new SvgEntity.StickBlock();
            try {
                // The last two matched characters are read as hex, so 1A gives 26.
                stickBlock.sequence = Integer.parseInt(matcher.group(2), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each text field stays null when its key is absent from the element.
            com.longevitysoft.android.xml.plist.domain.String fontName = element.getConfiguration("fontName");
            stickBlock.fontName = fontName == null ? null : fontName.getValue();
            com.longevitysoft.android.xml.plist.domain.String text = element.getConfiguration("text");
            stickBlock.text = text == null ? null : text.getValue();
            com.longevitysoft.android.xml.plist.domain.String textColor = element.getConfiguration("textColor");
            stickBlock.textColor = textColor == null ? null : textColor.getValue();
            com.longevitysoft.android.xml.plist.domain.String numberOflines = element.getConfiguration("numberOfLines");
            stickBlock.numberOflines = numberOflines == null ? null : numberOflines.getValue();
            com.longevitysoft.android.xml.plist.domain.String alignment = element.getConfiguration("alignment");
            stickBlock.alignment = alignment == null ? null : alignment.getValue();
            PListObject capital = element.getConfigurationObject("capital");
            // A missing capital entry counts as false; only the plist true type gives true.
            PListObjectType capitalBlock = capital == null ? PListObjectType.FALSE : capital.getType();
            stickBlock.capital = capitalBlock == PListObjectType.TRUE ? true : PListObjectType.FALSE == capitalBlock ? false : false;
        }
        return stickBlock;
    }


    /**
     * Returns a single-entry map whose key is contantStr and whose value lists one map per sticker
     * Dict, in array order. fontName and imagePath are copied only when present. thumbnail is read
     * without a null check and stored under Key_Sticker_Thumbnail.
     */
    public static HashMap<String, ArrayList<HashMap<String, String>>> parseStickerConfigArray(String contantStr, Array array) {
        HashMap<String, ArrayList<HashMap<String, String>>> resultHmap = new HashMap<String, ArrayList<HashMap<String, String>>>();
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        ListIterator<PListObject> elementIterator = array.listIterator();
        while (elementIterator.hasNext()) {
            HashMap<String, String> stickConfigHmap = new HashMap<String, String>();
            Dict stickerDict = (Dict) elementIterator.next();
            if (stickerDict.getConfiguration("fontName") != null) {
                stickConfigHmap.put("fontName", stickerDict.getConfiguration("fontName").getValue());
            }
            if (stickerDict.getConfiguration("imagePath") != null) {
                stickConfigHmap.put("imagePath", stickerDict.getConfiguration("imagePath").getValue());
            }

            stickConfigHmap.put("Key_Sticker_Thumbnail", stickerDict.getConfiguration("thumbnail").getValue());

            list.add(stickConfigHmap);

        }
        resultHmap.put(contantStr, list);
        return resultHmap;
    }


    /**
     * Builds lightweight entities that hold only the template name, type and gift or paid flags;
     * no SVG is read here. Entries with a null or empty templateName are skipped.
     */
    public static ArrayList<SvgEntity> parseSvgNormalConfigArray(Array rootArray) {
        ArrayList<SvgEntity> list = new ArrayList<SvgEntity>();

        ListIterator<PListObject> elementIterator = rootArray.listIterator();
        while (elementIterator.hasNext()) {
            SvgEntity svgEntity = new SvgEntity();
            Dict rootDict = (Dict) elementIterator.next();
            String templateName = rootDict.getConfiguration("templateName").getValue();
            String templateType = rootDict.getConfiguration("templateType").getValue();
            if (templateName == null || "".equals(templateName)) {
                continue;
            }
            svgEntity.setTemplateName(templateName);
            svgEntity.setTemplateType(templateType);

            com.longevitysoft.android.xml.plist.domain.String isGiftItem = rootDict.getConfiguration("isGift");
            // Gift and paid flags are set only when the value is exactly the string true; any
            // other value leaves the entity's default.
            if (isGiftItem != null && "true".equals(isGiftItem.getValue())) {
                svgEntity.setIsGiftItem(isGiftItem.getValue());

            }

            com.longevitysoft.android.xml.plist.domain.String isPaidItem = rootDict.getConfiguration("isPaid");
            if (isPaidItem != null && "true".equals(isPaidItem.getValue())) {
                svgEntity.setIsPaidItem(isPaidItem.getValue());
            }
            list.add(svgEntity);
        }
        return list;
    }

    private static void setTextRectHeight(float rectHeight) {
        SvgParseUtil.rectHeight = rectHeight;
    }

    /**
     * Called only from parseRectElement, for rects with a text layer fill.
     */
    private static void setTextRectWidth(float rectWidth) {
        SvgParseUtil.rectWidth = rectWidth;
    }

    /**
     * Returns the last stored text rectangle height; this is 0 until a text rect has been parsed
     * in this process.
     */
    public static float getTextRectHeight() {
        return rectHeight;
    }

    public static float getTextRectWidth() {
        return rectWidth;
    }

    public static float getOpacity() {
        return opacity;
    }

    /**
     * Public, so code outside the parser can also change the group opacity that the next shape
     * inside a g will take.
     */
    public static void setOpacity(float opacity) {
        SvgParseUtil.opacity = opacity;
    }

    /**
     * Used only by the normal walk for path elements, which always passes a null fill.
     */
    private static SvgPathWrapper buildSvgPathWrapper(Path path, String fill) {
        SvgPathWrapper newWrapper = new SvgPathWrapper();
        newWrapper.setPath(path);
        newWrapper.setFillColor(fill);
        return newWrapper;
    }

}
