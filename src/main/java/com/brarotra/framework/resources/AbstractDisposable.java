/*
 * Runs disposeInternal at most once, however often dispose is called.
 */
package com.brarotra.framework.resources;

public abstract class AbstractDisposable
{
	private boolean disposed;

	public final void dispose()
	{
		if (!disposed)
		{
			disposed = true;
			disposeInternal();
		}
	}

	protected abstract void disposeInternal();
}
