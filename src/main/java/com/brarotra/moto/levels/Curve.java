package com.brarotra.moto.levels;

import android.content.res.XmlResourceParser;

import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.Vector2;
import com.brarotra.moto.game.GameManager;

/**
 * One ground curve of a level: &lt;curve type x0 y0 x1 y1 cx0 cy0 cx1 cy1 material error/&gt;.
 * Types 0 and 1 are cubic Béziers, 2 an arc, 3 a bridge. Points are scaled like the level objects.
 */
public class Curve
{
	public int type;
	public Vector2 start = new Vector2();
	public Vector2 end = new Vector2();
	public Vector2 control1 = new Vector2();
	public Vector2 control2 = new Vector2();
	public Point2 material;
	public float error;

	public void parse(XmlResourceParser parser)
	{
		float scale = GameManager.instance.getScaleRate();
		type = (int) get(parser, "type", 0);
		start.set(get(parser, "x0", 0) * scale, get(parser, "y0", 0) * scale);
		end.set(get(parser, "x1", 0) * scale, get(parser, "y1", 0) * scale);
		control1.set(get(parser, "cx0", 0) * scale, get(parser, "cy0", 0) * scale);
		control2.set(get(parser, "cx1", 0) * scale, get(parser, "cy1", 0) * scale);
		material = new Point2((int) get(parser, "material", 0), 0);
		error = get(parser, "error", 2);
	}

	private static float get(XmlResourceParser parser, String name, float def)
	{
		String value = parser.getAttributeValue(null, name);
		return value == null ? def : Float.parseFloat(value);
	}
}
