/*
 * Abstracts sending a byte array; BleComm implements it by writing or queueing.
 */
package com.pelvenix.behringer.communication;

public interface IDataSender {
  void writeData(byte[] data);
}
