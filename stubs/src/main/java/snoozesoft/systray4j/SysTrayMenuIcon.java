/*
 * Stand-in for snoozesoft.systray4j.SysTrayMenuIcon (SysTray for Java): the
 * tray icon, loaded from an image file; a file that can't be read as an image
 * (Java reads no .ico) gets a plain square. Left clicks go to its listeners.
 */
package snoozesoft.systray4j;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class SysTrayMenuIcon {

    final Image image;
    private final List<SysTrayMenuListener> listeners = new ArrayList<>();

    public SysTrayMenuIcon(String iconFile) {
        Image read = null;
        try {
            read = ImageIO.read(new File(iconFile));
        } catch (Exception e) {
            // not an image Java can read
        }
        if (read == null) {
            BufferedImage square = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            Graphics g = square.getGraphics();
            g.setColor(Color.blue);
            g.fillRect(1, 1, 14, 14);
            g.dispose();
            read = square;
        }
        image = read;
    }

    public void addSysTrayMenuListener(SysTrayMenuListener listener) {
        listeners.add(listener);
    }

    void clicked(int clickCount) {
        SysTrayMenuEvent e = new SysTrayMenuEvent(this, null);
        for (SysTrayMenuListener l : new ArrayList<>(listeners)) {
            if (clickCount >= 2) {
                l.iconLeftDoubleClicked(e);
            } else {
                l.iconLeftClicked(e);
            }
        }
    }
}
