/*
 * Item a NodeParser builds from one level-script element.
 */
package com.brarotra.framework.levels;

public interface LevelScriptItem
{
	void load();
}
