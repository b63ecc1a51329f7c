// Stand-in for the android-plist-parser library (not served by any registry): parses plist XML
// with the platform's SAX parser through a PListXMLHandler.
package com.longevitysoft.android.xml.plist;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {

    private PListXMLHandler handler;

    public void setHandler(PListXMLHandler handler) {
        this.handler = handler;
    }

    public DefaultHandler getHandler() {
        return handler;
    }

    public void parse(InputStream inputStream) {
        if (handler == null) {
            throw new IllegalStateException("no handler set");
        }
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(inputStream), handler);
        } catch (Exception e) {
            throw new IllegalStateException("plist parse failed", e);
        }
    }
}
