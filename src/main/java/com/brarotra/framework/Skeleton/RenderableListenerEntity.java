/*
 * A world entity that also receives events through HandleEvent.
 */
package com.brarotra.framework.Skeleton;

import com.brarotra.framework.events.EventListener;

public abstract class RenderableListenerEntity extends RenderableEntity implements EventListener
{
}
