// Stand-in for the android-plist-parser library (not served by any registry): a SAX handler that
// builds the PList tree from <dict>, <array>, <key> and the scalar elements.
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {

    private PList plist;
    private final Deque<PListObject> stack = new ArrayDeque<>();
    private final Deque<java.lang.String> pendingKeys = new ArrayDeque<>();
    private final StringBuilder text = new StringBuilder();

    public PList getPlist() {
        return plist;
    }

    @Override
    public InputSource resolveEntity(java.lang.String publicId, java.lang.String systemId) {
        // the plist DTD is never fetched
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        plist = new PList();
        stack.clear();
        pendingKeys.clear();
    }

    @Override
    public void startElement(java.lang.String uri, java.lang.String localName, java.lang.String qName, Attributes attributes) {
        text.setLength(0);
        if ("dict".equals(qName)) {
            stack.push(new Dict());
        } else if ("array".equals(qName)) {
            stack.push(new Array());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) {
        switch (qName) {
            case "key":
                pendingKeys.push(text.toString());
                break;
            case "dict":
            case "array":
                add(stack.pop());
                break;
            case "string":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.STRING, text.toString()));
                break;
            // Integer, real and date values are kept here as text in a String object with only
            // their type set, whereas the android-plist-parser library builds typed Integer, Real
            // and Date objects for these elements.
            case "integer":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.INTEGER, text.toString().trim()));
                break;
            case "real":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.REAL, text.toString().trim()));
                break;
            case "date":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.DATE, text.toString().trim()));
                break;
            case "true":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.TRUE, "true"));
                break;
            case "false":
                add(new com.longevitysoft.android.xml.plist.domain.String(PListObjectType.FALSE, "false"));
                break;
            default:
                break;
        }
        text.setLength(0);
    }

    private void add(PListObject object) {
        PListObject parent = stack.peek();
        if (parent instanceof Dict) {
            ((Dict) parent).putConfig(pendingKeys.pop(), object);
        } else if (parent instanceof Array) {
            ((Array) parent).add(object);
        } else {
            plist.setRootElement(object);
        }
    }
}
