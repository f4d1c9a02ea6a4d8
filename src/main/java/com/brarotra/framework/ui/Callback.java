package com.brarotra.framework.ui;

public interface Callback
{
	void excute(UI area);
}
