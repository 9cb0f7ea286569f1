/*
 * Response body of the config request; Gson fills config from the JSON field of the same name.
 */
package net.taldano.bikenavi.model;

import java.util.Map;

public class ConfigResp {
    public Map<String, Object> config;
}
