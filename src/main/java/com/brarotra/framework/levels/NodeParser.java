package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Turns each element named getNodeName() into a LevelScriptItem. parse starts on the element's
 * start tag.
 */
public interface NodeParser
{
	String getNodeName();

	LevelScriptItem parse(XmlResourceParser parser) throws XmlPullParserException, IOException;

	void clear();
}
