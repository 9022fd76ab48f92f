/*
 * Exposes four Capacitor methods that forward JavaScript calls to the LanvoTro library: initialize
 * and start it with the current activity, stop it, set the user's email address, or send an event.
 * Each method calls the library and then resolves the call with a JSObject whose "value" key holds
 * a readable confirmation message.
 */
package com.brareto.lanvotro.plugin;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

@CapacitorPlugin(name = "BraretoLanvoTro")
public class BraretoLanvoTroPlugin extends Plugin {

    @PluginMethod
    public void initialize(PluginCall call) {
        // The activity comes from the Capacitor Plugin base class, and the object returned by
        // initialize is started immediately in the same call.
        com.lanvotro.instrument.LanvoTro.initialize("YOUR_SUBSCRIPTION", "YOUR_UID", this.getActivity()).start();

        JSObject ret = new JSObject();
        ret.put("value", "LanvoTro initialized");
        call.resolve(ret);
    }

    @PluginMethod
    public void stop(PluginCall call) {
        com.lanvotro.instrument.LanvoTro.stop();

        JSObject ret = new JSObject();
        ret.put("value", "LanvoTro stopped");
        call.resolve(ret);
    }

    @PluginMethod
    public void setUserEmailAddress(PluginCall call) {
        String value = call.getString("value");
        com.lanvotro.instrument.LanvoTro.setUserEmailAddress(value);

        JSObject ret = new JSObject();
        ret.put("value", "LanvoTro User Email Address set to " + value);
        call.resolve(ret);
    }

    @PluginMethod
    public void sendEvent(PluginCall call) {
        Integer id = call.getInt("id");
        // If the id did not arrive as an integer, the method retries by parsing its string form,
        // so a non-numeric id rejects the call.
        if (id == null) {
            try {
                id = Integer.parseInt(call.getString("id"));
            } catch (NumberFormatException e) {
                // This also runs for a missing id, because parseInt throws NumberFormatException
                // on null; the return stops resolve from running after reject.
                call.reject("A valid id is required");
                return;
            }
        }
        String name = call.getString("name");
        com.lanvotro.instrument.LanvoTro.sendEvent(id, name);

        JSObject ret = new JSObject();
        ret.put("value", "Event sent with id " + id + " and name " + name);
        call.resolve(ret);
    }
}
