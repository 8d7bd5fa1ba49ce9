/*
 * Abstract base for PIN pad plugins that keeps the YESEFT device handle and returns the card's
 * answer-to-reset as text, converting getATR's bytes with Hex and returning an empty string when
 * getATR returns null.
 */
package yes.yeseft.server.plugins.impl;

import jpos.YESEFT;

import yes.util.Hex;
import yes.yeseft.server.plugins.interfaces.PinPadInterface;

public abstract class AdapterPinPadImpl implements PinPadInterface {

    YESEFT yeseft;
    Hex hex = new Hex();

    public AdapterPinPadImpl(YESEFT yeseft) {
        this.yeseft = yeseft;
    }

    @Override
    public String getAnswerToReset() {
        String atr="";
        byte[] response = yeseft.getATR();
        if (response != null) {
            atr = hex.toString(response);
        }
        return atr;
    }
}
