/*
 * Chooses the speaker, controller and device classes for a Bluetooth device. A null device gives
 * NullB1xSpeaker types wrapped in a B1xSpeakerDevice. Otherwise the device name selects a
 * SpeakerModel: isB1xOrB6x models get B1xSpeaker and B1xSpeakerController, and all other models
 * get the base Speaker and SpeakerController. Every path builds the speaker first, because each
 * controller takes the speaker in its constructor.
 */
package com.pelvenix.behringer.controllers;

import android.bluetooth.BluetoothDevice;

import com.pelvenix.behringer.models.B1xSpeaker;
import com.pelvenix.behringer.models.NullB1xSpeaker;
import com.pelvenix.behringer.models.Speaker;
import com.pelvenix.behringer.models.SpeakerModel;

public class SpeakerDeviceFactory {
  public static SpeakerDevice create(
      BluetoothDevice bluetoothDevice, Speaker.SpeakerChangeListener speakerChangeListener) {
    if (bluetoothDevice == null) {
      // return null device
      NullB1xSpeaker b1xSpeaker = new NullB1xSpeaker(speakerChangeListener);
      NullB1xSpeakerController b1xSpeakerController = new NullB1xSpeakerController(b1xSpeaker);
      return new B1xSpeakerDevice(b1xSpeaker, b1xSpeakerController);
    } else {
      // return real device
      String bleDeviceName = bluetoothDevice.getName();
      SpeakerModel speakerModel = SpeakerModel.findSpeakerModelByName(bleDeviceName);
      if (speakerModel.isB1xOrB6x()) {
        B1xSpeaker b1xSpeaker = new B1xSpeaker(bluetoothDevice, speakerChangeListener);
        B1xSpeakerController b1xSpeakerController = new B1xSpeakerController(b1xSpeaker);
        return new B1xSpeakerDevice(b1xSpeaker, b1xSpeakerController);
      } else {
        Speaker speaker = new Speaker(bluetoothDevice, speakerChangeListener);
        SpeakerController speakerController = new SpeakerController(speaker);
        return new SpeakerDevice(speaker, speakerController);
      }
    }
  }
}
