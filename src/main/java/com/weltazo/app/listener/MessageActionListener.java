package com.weltazo.app.listener;

/**
 * What a row of the message list asks its page to do.
 */
public interface MessageActionListener {

	/**
	 * @param position the row
	 * @param action   1 opens the message, 2 asks to delete it
	 * @param message  the row's message
	 */
	void onAction(int position, int action, Object message);
}
