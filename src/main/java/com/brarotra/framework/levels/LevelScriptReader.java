package com.brarotra.framework.levels;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public class LevelScriptReader
{
	/**
	 * Walks the whole document and hands each element whose name is a parser's node name to
	 * that parser; returns the items made, in document order.
	 */
	public static ArrayList<LevelScriptItem> read(XmlResourceParser parser, NodeParser... parsers)
	{
		ArrayList<LevelScriptItem> items = new ArrayList<LevelScriptItem>();
		try
		{
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next())
			{
				if (e != XmlPullParser.START_TAG)
					continue;
				for (NodeParser p : parsers)
				{
					if (p.getNodeName().equals(parser.getName()))
					{
						items.add(p.parse(parser));
						break;
					}
				}
				if (parser.getEventType() == XmlPullParser.END_DOCUMENT)
					break;
			}
		}
		catch (XmlPullParserException e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return items;
	}

	/**
	 * Moves to the next start tag inside the current element: false (staying there) when an end
	 * tag or the document's end comes first.
	 */
	public static boolean moveToStartTag(XmlResourceParser parser) throws XmlPullParserException, IOException
	{
		while (true)
		{
			int e = parser.next();
			if (e == XmlPullParser.START_TAG)
				return true;
			if (e == XmlPullParser.END_TAG || e == XmlPullParser.END_DOCUMENT)
				return false;
		}
	}

	public static void xmlRequireStartTag(XmlResourceParser parser, String tag) throws XmlPullParserException, IOException
	{
		parser.require(XmlPullParser.START_TAG, null, tag);
	}

	/**
	 * The attribute's value, or null when absent.
	 */
	public static String getString(XmlResourceParser parser, String attr)
	{
		return parser.getAttributeValue(null, attr);
	}

	/**
	 * The attribute as a number (decimals cut off), or def when absent.
	 */
	public static int getInt(XmlResourceParser parser, String attr, int def)
	{
		String s = parser.getAttributeValue(null, attr);
		return s == null ? def : (int) Float.parseFloat(s.trim());
	}
}
