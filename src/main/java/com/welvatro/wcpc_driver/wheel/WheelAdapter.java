package com.welvatro.wcpc_driver.wheel;

/**
 * Items of a WheelView, as text.
 */
public abstract class WheelAdapter {

	protected abstract int getItemsCount();

	protected abstract String getItemText(int index);

	/**
	 * Index of the item with this text, or -1.
	 */
	protected abstract int indexOf(String data);
}
