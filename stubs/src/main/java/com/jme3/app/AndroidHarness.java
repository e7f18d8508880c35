package com.jme3.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jme3.input.SoftTextDialogInput;
import com.jme3.input.TouchInput;
import com.jme3.input.controls.SoftTextDialogInputListener;
import com.jme3.input.controls.TouchListener;
import com.jme3.input.controls.TouchTrigger;
import com.jme3.input.event.TouchEvent;
import com.jme3.system.AppSettings;
import com.jme3.system.JmeContext;
import com.jme3.system.JmeDesktopSystem;
import com.jme3.system.JmeSystem;
import com.jme3.system.NullContext;
import com.jme3.system.Platform;
import com.jme3.system.SystemListener;
import com.jme3.system.android.AndroidConfigChooser;
import com.jme3.texture.plugins.PKMLoader;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stands in for jME3's Android harness (jme3-android is not served), with the members and hooks
 * that MainActivity uses. onCreate builds the application named by appClass and shows the splash
 * (showSplash); on the first onResume the real application starts on jME's headless context, with
 * the engine reporting an Android platform. The harness sits between the context and the
 * application: on the first frame it calls checkSplashComplete, and engine errors go to
 * onUncaughtException. It registers the .pkm (ETC1) sheet loader that Main.debugMode's compressed
 * sheets need. It is also the soft-text dialog (v) and maps the back key to "TouchEscape"
 * (onTouch). w is the view the application would draw in; nothing is drawn on the headless context.
 */
public class AndroidHarness extends Activity implements TouchListener, SystemListener, SoftTextDialogInput {
    public static final Logger logger = Logger.getLogger(AndroidHarness.class.getName());

    /** The application's class name. */
    protected String appClass = "jme3test.android.Test";
    protected AndroidConfigChooser.ConfigType eglConfigType = AndroidConfigChooser.ConfigType.FASTEST;
    protected String exitDialogTitle = "Do you want to exit?";
    protected String exitDialogMessage = "Use your home key to bring this app into the background or exit to terminate it.";
    protected int splashPicID = 0;
    /** Kept as set by the subclass; the headless context takes no mouse events. */
    protected boolean h;
    /** The screen orientation asked for (0 = landscape). */
    protected int u = 0;
    /** Full screen; kept as set. */
    protected boolean l = true;
    /** Finish the activity when the application stops. */
    protected boolean m = true;

    /** The running application. */
    public LegacyApplication game;
    /** The view the application draws in. */
    protected View w;
    /** The soft-text dialog. */
    protected SoftTextDialogInput v = this;

    private boolean started;
    private boolean firstFrame = true;

    public LegacyApplication P() {
        return game;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(u);
        JmeSystem.setSystemDelegate(new JmeDesktopSystem() {
            @Override
            public Platform getPlatform() {
                return Platform.Android_Other;
            }

            @Override
            public JmeContext newContext(AppSettings settings, JmeContext.Type contextType) {
                NullContext context = new NullContext() {
                    @Override
                    public void setSystemListener(SystemListener listener) {
                        super.setSystemListener(AndroidHarness.this);
                    }
                };
                context.setSettings(settings);
                return context;
            }
        });
        JmeSystem.setSoftTextDialogInput(v);
        try {
            game = (LegacyApplication) Class.forName(appClass).newInstance();
        } catch (Exception e) {
            onUncaughtException("Could not create " + appClass, e);
            return;
        }
        AppSettings settings = new AppSettings(true);
        settings.setFrameRate(60);
        settings.setAudioRenderer(null);
        game.setSettings(settings);
        w = new View(this);
        showSplash();
    }

    /** Like the GL view's render thread, the application starts once the activity first resumes. */
    @Override
    protected void onResume() {
        super.onResume();
        if (game != null && !started) {
            started = true;
            game.start(JmeContext.Type.Headless);
        }
    }

    /** Shows the splash; the harness's own splash is the picture splashPicID. */
    public void showSplash() {
    }

    /** Called on the application's first frame, to take the splash away when it is done. */
    public void checkSplashComplete() {
    }

    /** Called with each error the engine reports. */
    public void onUncaughtException(String key, Throwable t) {
        logger.log(Level.SEVERE, key, t);
    }

    /** A hook for subclasses; the harness does nothing in it. */
    public void s() {
    }

    @Override
    public void onTouch(String name, TouchEvent evt, float tpf) {
        if (name.equals("TouchEscape") && evt.getType() == TouchEvent.Type.KEY_UP) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (game == null) {
            super.onBackPressed();
            return;
        }
        game.enqueue(new Callable<Object>() {
            public Object call() {
                TouchEvent evt = new TouchEvent(TouchEvent.Type.KEY_UP, 0, 0, 0, 0);
                evt.setKeyCode(TouchInput.KEYCODE_BACK);
                onTouch("TouchEscape", evt, 0);
                return null;
            }
        });
    }

    @Override
    public void requestDialog(final int id, final String title, final String initialValue, final SoftTextDialogInputListener listener) {
        runOnUiThread(new Runnable() {
            public void run() {
                final EditText text = new EditText(AndroidHarness.this);
                text.setText(initialValue);
                new AlertDialog.Builder(AndroidHarness.this).setTitle(title).setView(text)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onSoftText(SoftTextDialogInputListener.COMPLETE, text.getText().toString());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onSoftText(SoftTextDialogInputListener.CANCEL, "");
                            }
                        }).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (game != null) {
            game.stop();
        }
        super.onDestroy();
    }

    // ---- SystemListener: the context calls the harness, which hands on to the application ----

    @Override
    public void initialize() {
        game.initialize();
        game.getAssetManager().registerLoader(PKMLoader.class, "pkm");
        game.getAssetManager().registerLocator("/", PKMLoader.PngTwin.class);
        game.getInputManager().addMapping("TouchEscape", new TouchTrigger(TouchInput.KEYCODE_BACK));
        game.getInputManager().addListener(this, "TouchEscape");
    }

    @Override
    public void update() {
        game.update();
        if (firstFrame) {
            firstFrame = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    checkSplashComplete();
                }
            });
        }
    }

    @Override
    public void reshape(int width, int height) {
        game.reshape(width, height);
    }

    @Override
    public void requestClose(boolean esc) {
        game.requestClose(esc);
    }

    @Override
    public void gainFocus() {
        game.gainFocus();
    }

    @Override
    public void loseFocus() {
        game.loseFocus();
    }

    @Override
    public void handleError(String errorMsg, Throwable t) {
        onUncaughtException(errorMsg, t);
    }

    @Override
    public void destroy() {
        game.destroy();
        if (m) {
            finish();
        }
    }
}
