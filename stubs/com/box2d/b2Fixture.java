// Stand-in for b2Fixture of the outside native Box2D binding (SWIG/JNI): wraps a JBox2D fixture.
package com.box2d;

import org.jbox2d.dynamics.Fixture;

public class b2Fixture
{
	private final Fixture fixture;

	public b2Fixture(Fixture fixture)
	{
		this.fixture = fixture;
	}

	public Fixture getFixture()
	{
		return fixture;
	}
}
