/*
 * Package-private contract for jumping to the main, connecting, setting and DFU pages and for
 * selecting a speaker by serial string.
 */
package com.pelvenix.behringer.activities.b1x;

interface IPageManager {

    void jumpToMainPage();
    void jumpToConnectingPage();
    void jumpToSettingPage();
    void jumpToDfuPage();
    void selectSpeaker(String speakerSerial);
}
