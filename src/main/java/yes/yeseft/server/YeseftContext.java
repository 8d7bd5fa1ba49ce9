package yes.yeseft.server;

import java.util.ResourceBundle;

import jpos.YESEFT;

import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.objects.Configuration;

/**
 * YES EFT context
 */
public class YeseftContext {

    /**
     * Global instance of YESEFT.
     */
    private YESEFT yeseft = null;

    /**
     * Resource bundle of application. Resource bundle to provider language specific functionality.
     */
    private ResourceBundle resourceBundle;

    /**
     * Configuration object of all components
     */
    private Configuration config;

    /**
     * JVT View to provide user business interaction related functions.
     */
    private JVTView view;

    public JVTView getView() {
        return view;
    }

    public void setView(JVTView view) {
        this.view = view;
    }

    public YESEFT getYeseft() {
        return yeseft;
    }

    public void setYeseft(YESEFT yeseft) {
        this.yeseft = yeseft;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    public Configuration getConfig() {
        return config;
    }

    public void setConfig(Configuration config) {
        this.config = config;
    }
}
