package com.prisario.appwall.util;

import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the gift xml:
 * {@code <gifts><gift id="1" priority="1" package="..." name="..." description="..." icon="a.png"
 * poster="a_poster.png" url="..." hidden="false"/></gifts>}. Image paths are relative to the base
 * url; name_xx and description_xx give the text for language xx.
 */
public final class GiftParser {
    private GiftParser() {
    }

    /**
     * An xml that cannot be read gives the gifts read up to the fault.
     */
    public static List<GiftEntity> parse(String xml, String baseUrl, String language) {
        List<GiftEntity> gifts = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG || !"gift".equals(parser.getName())) {
                    continue;
                }
                gifts.add(new GiftEntity(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        Integer.parseInt(parser.getAttributeValue(null, "priority")),
                        parser.getAttributeValue(null, "package"),
                        text(parser, "name", language), text(parser, "description", language),
                        image(baseUrl, parser.getAttributeValue(null, "icon")),
                        image(baseUrl, parser.getAttributeValue(null, "poster")),
                        parser.getAttributeValue(null, "url"),
                        Boolean.parseBoolean(parser.getAttributeValue(null, "hidden"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gifts;
    }

    private static String text(XmlPullParser parser, String name, String language) {
        String text = parser.getAttributeValue(null, name + "_" + language);
        return text != null ? text : parser.getAttributeValue(null, name);
    }

    private static String image(String baseUrl, String path) {
        return path == null ? null : baseUrl + path;
    }
}
