/*
 * Reads and writes function settings held as JSON, through a ConfigurationHandler on the same
 * configurator. Each setting has a command path. read posts to path/read with the function as the
 * id part and answers the raw UTF-8 text. write posts the JSON as a content part to path/set.
 * Priority and home key writes use the caller's account, while custom authentication and launcher
 * writes use the configurator's admin account.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Properties;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

/**
 * Reads and writes the device's function settings, held as JSON.
 */
class FunctionHandler {
    private final Configurator configurator;
    private final ConfigurationHandler requests;

    FunctionHandler(Configurator configurator) {
        this.configurator = configurator;
        requests = new ConfigurationHandler(configurator);
    }

    String getFunctionPriority(String function) throws IOException {
        return read("function/priority", function);
    }

    void setFunctionPriority(String function, Boolean priority, String id, String password) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("function", function);
        // Example: ("copy", TRUE) gives {"function":"copy","priority":true}.
        json.addProperty("priority", priority);
        write("function/priority", function, json.toString(), id, password);
    }

    String getFunctionHomeKey(String function) throws IOException {
        return read("function/homekey", function);
    }

    void setFunctionHomeKey(FunctionHomeKeySetting func, String id, String password) throws IOException {
        // Gson's dashed naming turns homeKey into home-key, so a copy setting with homeKey true
        // gives {"function":"copy","home-key":true}; Gson leaves a null homeKey out.
        String json = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create().toJson(func);
        write("function/homekey", func.getFunction(), json, id, password);
    }

    String getCustomAuth() throws IOException {
        // No function, so no id part is sent.
        return read("function/customauth", null);
    }

    void setCustomAuth(String json) throws IOException {
        write("function/customauth", null, json, configurator.adminId, configurator.adminPassword);
    }

    String getCustomizableLauncher() throws IOException {
        return read("function/launcher", null);
    }

    void setCustomizableLauncher(String json) throws IOException {
        write("function/launcher", null, json, configurator.adminId, configurator.adminPassword);
    }

    private String read(String setting, String function) throws IOException {
        return ConfigurationHandler.text(requests.sendRequest(setting + "/read", ConfigurationHandler.parts(function, new Properties())));
    }

    private void write(String setting, String function, String json, String id, String password) throws IOException {
        Properties props = new Properties();
        props.setProperty("content", json);
        // send rather than sendRequest, so the given id and password replace the configurator's
        // admin account for this post.
        requests.send(setting + "/set", ConfigurationHandler.parts(function, props), id, password);
    }
}
