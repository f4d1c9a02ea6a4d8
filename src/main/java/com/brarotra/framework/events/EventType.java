/*
 * Keys EventManager's listener lists; each event carries one of these.
 */
package com.brarotra.framework.events;

public enum EventType
{
	LevelFinished, LevelFailed, ReadyToLoadLevel, SingleTap, GraphicsCreated, Restart, LevelUp, LevelDown, StartExplode, LoadLevel
}
