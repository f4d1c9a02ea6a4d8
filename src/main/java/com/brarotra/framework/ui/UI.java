package com.brarotra.framework.ui;

/** A screen element; callbacks get the one that fired them. */
public interface UI
{
}
