package com.brarotra.ndk.graphics;

/**
 * A number drawn with a TextBuilder: cells fontWidth x fontHeight, one every margin pixels.
 */
public abstract class NumberText
{
	private final int capacity;
	private TextBuilder builder;
	private float fontWidth, fontHeight, margin, x, y, r = 1, g = 1, b = 1, a = 1;
	private char separator;
	private int decimals = -1;
	private String text = "";

	protected NumberText(int capacity)
	{
		this.capacity = capacity;
	}

	public void initiate(TextBuilder builder, float fontWidth, float fontHeight, float margin)
	{
		this.builder = builder;
		this.fontWidth = fontWidth;
		this.fontHeight = fontHeight;
		this.margin = margin;
	}

	/** Numbers are then shown with this many decimals after the separator. */
	public void setFloatParser(char separator, int decimals)
	{
		this.separator = separator;
		this.decimals = decimals;
	}

	public void setColor(float r, float g, float b, float a)
	{
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void setNumber(float number)
	{
		String s;
		if (decimals < 0)
			s = Integer.toString((int) number);
		else
		{
			long p = (long) Math.pow(10, decimals);
			long n = Math.round(Math.abs(number) * p);
			s = Long.toString(n / p);
			if (decimals > 0)
				s += separator + Long.toString(n % p + p).substring(1);
		}
		text = s.length() > capacity ? s.substring(0, capacity) : s;
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/** Left edge of the text for the position x, the text being width pixels wide. */
	protected abstract float left(float x, float width);

	public void render(float elapsedTime)
	{
		float width = text.length() == 0 ? 0 : (text.length() - 1) * margin + fontWidth;
		builder.draw(text, left(x, width), y, fontWidth, fontHeight, margin, r, g, b, a);
	}
}
