package org.n52.swe.sas.communication;

/**
 * Interface to be implemented by any message passed to a message handler
 */

public interface IMessage {
}
