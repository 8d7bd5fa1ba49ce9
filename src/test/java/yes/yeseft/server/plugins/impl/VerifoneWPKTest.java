/*
 * Connects a YESEFT device driven by a two-line script, wraps it in VerifoneWPK and shows the same
 * two-item menu twice. The scripted 2 picks the second key, 37, and CANCEL makes displayMenuWPK
 * return null.
 */
package yes.yeseft.server.plugins.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.worldpay.wpk.common.MenuStyle;

import jpos.YESEFT;

/** A menu on the Verifone PIN pad: the person's choice comes back, a cancel gives none. */
class VerifoneWPKTest {

    @Test
    void menuReturnsThePersonsChoice(@TempDir Path dir) throws Exception {
        // writeString returns the path it wrote, so the property gets the script's location in one
        // step.
        System.setProperty("stubs.device.script", Files.writeString(dir.resolve("pad.script"), "2\nCANCEL\n").toString());
        YESEFT yeseft = new YESEFT();
        yeseft.getHelperCommands().connect();
        VerifoneWPK pad = new VerifoneWPK(yeseft, Logger.getLogger(VerifoneWPKTest.class), null);
        // A LinkedHashMap keeps insertion order, so 36 is the first item and 37 the second, the
        // one the scripted 2 selects.
        LinkedHashMap<String, String> menu = new LinkedHashMap<>();
        menu.put("36", "X Report");
        menu.put("37", "Z Report");

        assertEquals("37", pad.displayMenuWPK("Reports", MenuStyle.SCROLL_LIST_STYLE, menu));
        assertNull(pad.displayMenuWPK("Reports", MenuStyle.SCROLL_LIST_STYLE, menu));
    }
}
