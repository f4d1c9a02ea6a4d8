// Stand-in for the GPU and its OpenGL ES driver, which are not rebuilt: a GL10 (also GL11 and
// GL11Ext) that draws nothing. It hands out texture and buffer names, reports no error and
// answers every other call with a default value.
package gles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GLStandIn implements InvocationHandler
{
	private int nextName = 1;

	public static GL10 create()
	{
		return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
				new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, new GLStandIn());
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a)
	{
		String n = m.getName();
		if (m.getDeclaringClass() == Object.class)
		{
			return n.equals("equals") ? proxy == a[0] : n.equals("hashCode") ? hashCode() : "GLStandIn";
		}
		if (n.equals("glGenTextures") || n.equals("glGenBuffers"))
		{
			int count = (Integer) a[0];
			if (a[1] instanceof int[])
			{
				for (int i = 0; i < count; i++)
				{
					((int[]) a[1])[(Integer) a[2] + i] = nextName++;
				}
			}
			else
			{
				IntBuffer b = (IntBuffer) a[1];
				for (int i = 0; i < count; i++)
				{
					b.put(b.position() + i, nextName++);
				}
			}
			return null;
		}
		if (n.equals("glGetIntegerv") && a[1] instanceof int[])
		{
			((int[]) a[1])[(Integer) a[2]] = 0;
		}
		if (n.equals("glGetString"))
		{
			return "";
		}
		Class<?> r = m.getReturnType();
		if (r == boolean.class)
		{
			return Boolean.FALSE;
		}
		if (r == int.class)
		{
			return 0;
		}
		if (r == float.class)
		{
			return 0f;
		}
		return null;
	}
}
