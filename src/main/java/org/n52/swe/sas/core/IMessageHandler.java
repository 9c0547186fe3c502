package org.n52.swe.sas.core;

import org.n52.swe.sas.communication.IMessage;

/**
 * Interface to be implemented by any message handler
 */

public interface IMessageHandler {
	/**
	 * Method to be implemented by each message handler
	 * @param incommingMessage The incoming message.
	 */
	public void handleIncommingEvent(IMessage incommingMessage);
}
