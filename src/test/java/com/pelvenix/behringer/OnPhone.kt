package com.pelvenix.behringer

import android.view.View
import stubs.FirmwareFiles
import stubs.FirmwareService
import stubs.Phone
import stubs.StandInSpeaker
import java.nio.file.Files
import java.nio.file.Path

/** Switches on a stand-in speaker "<brand> B1X (<id>)" (or [name]) at 00:11:22:33:44:<id>, on firmware 2.5.0. */
fun Phone.speaker(id: String, name: String = "${app.getString(R.string.brand_name).uppercase()} B1X ($id)"): StandInSpeaker =
    StandInSpeaker.start(name, "00:11:22:33:44:$id")

/** Starts the stand-in firmware service with the given firmware files (the speakers run 2.5.0). */
fun firmwareService(vararg versions: String = arrayOf("2.5.0"), folder: Path = Files.createTempDirectory("firmware")): FirmwareService {
    versions.forEach { FirmwareFiles.write(folder, it) }
    return FirmwareService.start(folder)
}

/** Taps the launcher icon, lets the splash pass and allows the permissions asked for. */
fun Phone.launchAndAllow() {
    launch()
    idle(3000)
    answerPermissions(allow = true)
}

/** Lets up to [millis] pass until [id] shows on the top screen; true if it did. */
fun Phone.waitFor(id: Int, millis: Long = 10_000): Boolean {
    var left = millis
    while (left > 0 && !Phone.shown(top?.findViewById<View>(id))) {
        idle(200)
        left -= 200
    }
    return Phone.shown(top?.findViewById<View>(id))
}

/** Lets time pass until [condition] holds, also waiting for the network in real time (10 s at most). */
fun Phone.until(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        idle(100)
        Thread.sleep(10)
    }
    return condition()
}
