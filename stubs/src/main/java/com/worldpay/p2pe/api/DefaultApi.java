/*
 * Stand-in for com.worldpay.p2pe.api.DefaultApi (the Worldpay P2PE device
 * management REST client, no registry serves it): notifyPhysicalDevice POSTs
 * the notification as JSON to
 * <basePath>/physicalDevices/<model>/<serialNumber>/notifications.
 */
package com.worldpay.p2pe.api;

import com.worldpay.p2pe.ApiClient;
import com.worldpay.p2pe.ApiException;
import com.worldpay.p2pe.apimodel.client.Notification;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DefaultApi {

    private final ApiClient apiClient;

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void notifyPhysicalDevice(String model, String serialNumber, Notification notification)
            throws ApiException {
        if (model == null || serialNumber == null || notification == null) {
            throw new ApiException("notifyPhysicalDevice needs a model, a serial number and a notification", null);
        }
        apiClient.invokeAPI("/physicalDevices/" + segment(model) + "/" + segment(serialNumber)
                + "/notifications", "POST", notification.toString());
    }

    private static String segment(String s) {
        return URLEncoder.encode(s.trim(), StandardCharsets.UTF_8).replace("+", "%20");
    }
}
