/*
 * Gets the node that fired it: a button or an action's node.
 */
package com.brarotra.framework.ui;

public interface Callback
{
	void execute(UI area);
}
