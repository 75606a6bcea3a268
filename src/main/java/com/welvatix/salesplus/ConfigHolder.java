/*
 * Stores strings passed through its setters and, shortly after construction, creates a
 * LocationTracker for the given context. The constructor posts starterTask to handler, so engine
 * stays null until that task runs; code reading engine straight after construction sees null.
 * StarterHandler builds the tracker the same way when it receives a message.
 */
package com.welvatix.salesplus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ConfigHolder {
    LocationTracker engine;
    private String host;
    private String label;
    private String serial;
    private String token;
    private String version;
    private Context context;
    private short limit = 10;
    private String secret;
    String keyOne;
    String keyTwo;
    String keyThree;
    final Handler starterHandler;
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; that
     * thread must have one or construction throws.
     */
    public final Handler handler = new Handler();
    public final Runnable starterTask = new StarterRunnable();

    public ConfigHolder(Context context) {
        // StarterHandler is bound to the same thread's Looper, so its messages also run there.
        this.starterHandler = new StarterHandler();
        this.context = context;
        // The tracker is created on the next pass of the main loop.
        this.handler.post(this.starterTask);
        this.keyOne = "PLACEHOLDER_KEY_ONE";
        this.keyTwo = "PLACEHOLDER_KEY_TWO";
        this.keyThree = "PLACEHOLDER_KEY_THREE";
    }

    public String getSecret() {
        return this.secret;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setToken(String token) {
        this.token = token;
    }

    // The passed value is ignored; the version is fixed.
    public void setVersion(String version) {
        this.version = "550.1.0.0";
    }

    public void setHost(String host) {
        this.host = host;
    }

    class StarterHandler extends Handler {
        StarterHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            ConfigHolder.this.engine = new LocationTracker(ConfigHolder.this.context);
        }
    }

    class StarterRunnable implements Runnable {
        StarterRunnable() {
        }

        @Override // java.lang.Runnable
        public void run() {
            ConfigHolder.this.engine = new LocationTracker(ConfigHolder.this.context);
        }
    }
}
