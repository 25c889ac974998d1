/*
 * Runs the main activity of a print hub app. The Android callbacks at the top forward to the BA
 * runtime as events such as activity_create, activity_resume and activity_pause, which reach the
 * static underscore subs further down. onCreate only installs an empty layout and waits for its
 * first measure before raising any of them. The subs build a main screen of four tiles and three
 * hidden full-screen overlays (printer choice, API connection, running status), and drive the
 * printer and polling state held by the starter. Settings move between the starter's fields, the
 * static fields here and settings.dat through _loadsettings and _savesettings. Longer flows are
 * resumable state machines that return at each WaitFor or Sleep and continue in a later state.
 */
package nortaren.shamstech;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Most state is static so it outlives a single activity instance; event subs and resumable subs
 * reach the views through mostCurrent.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * The instance in the foreground, or null after a real pause. Every event sub below reads
	 * views through it, so they assume it is set. WaitForLayout, ResumeMessage and
	 * afterFirstLayout compare against it to drop work meant for a replaced instance.
	 */
	public static main mostCurrent;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Weak reference to an instance that paused without finishing. The next onCreate in the same
     * process finishes it if it is still alive and is not the new instance, and onDestroy clears
     * it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps the process marked active and
     * leaves mostCurrent set.
     */
    public static boolean dontPause;
    /**
     * Process-wide BA created by the first onCreate and reused by every later instance. It
     * dispatches events and hooks, and the timers and resumable subs below are bound to it.
     */
    public static BA processBA;
    /**
     * Per-instance BA bound to the layout and created only in afterFirstLayout. It stays null
     * until the first layout pass, which onResume uses to tell a fresh create from a real resume.
     */
    BA activityBA;
    BALayout layout;
    /**
     * Set once the root layout has a non-zero width and setup has started. Every onCreate resets
     * it so that a new instance waits for its own layout.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create of the process has been raised; it is passed to that
     * sub as FirstTime.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so the process globals of this module, the starter and
     * httputils2service are set up once per process.
     */
    private static boolean processGlobalsRun = false;
	ActivityWrapper _activity;
	/**
	 * Menu entries registered through addMenuItem and created lazily. Null means
	 * onCreateOptionsMenu adds nothing of its own.
	 */
	ArrayList<B4AMenuItem> menuItems;
	
    /**
     * Theme colours stay zero until _globals fills them with opaque ARGB values; _coloraccent and
     * _colorconnect are both ARGB(255, 0, 200, 255).
     */
    public static int _colorbackground = 0;
    public static int _colorsurface = 0;
    public static int _colorconnect = 0;
    public static int _colorstart = 0;
    public static int _colorprinter = 0;
    public static int _colorclear = 0;
    public static int _colorexit = 0;
    public static int _colortextdark = 0;
    public static int _coloraccent = 0;
    /**
     * These wrappers are created empty in _globals and become real views only when the _create
     * subs call Initialize on them. They must not be used before activity_create has built the
     * layout.
     */
    public anywheresoftware.b4a.objects.LabelWrapper _statuslabel = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlstatus = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlprintersscreen = null;
    public anywheresoftware.b4a.objects.ListViewWrapper _lvbtdevices = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etprinterip = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etprinterport = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btntestip = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnbackprinters = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblprinterstitle = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlipinput = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlbtlist = null;
    public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rdobt = null;
    public anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper _rdoip = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlconnectscreen = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etorderscode = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etapiurl = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _etinterval = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnsaveconnect = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnbackconnect = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlstartscreen = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblrunningstatus = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnstoppolling = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnbackstart = null;
    /**
     * Serial supplies the paired Bluetooth device list, and _admin reports and switches the
     * adapter state. Both are initialized in activity_create with the event prefixes Serial1 and
     * admin.
     */
    public anywheresoftware.b4a.objects.Serial _serial1 = null;
    public anywheresoftware.b4a.objects.Serial.BluetoothAdmin _admin = null;
    public static String _connectedprinter = "";
    /**
     * Holds "IP", "BT" or empty when nothing was chosen. It is persisted as connectionType and
     * checked by resume, start and the printers screen to pick a reconnect path.
     */
    public static String _connectiontype = "";
    /**
     * True from the start of an IP test until IPCheckTimer_Tick sees the attempt finished. While
     * it is set, the test button refuses a second test.
     */
    public static boolean _iptestinprogress = false;
    /**
     * Both timers tick every 500 ms once enabled and disable themselves when starter._printer
     * reports _lastconnectiondone. The first serves the test button, the second the reconnect of a
     * saved IP printer.
     */
    public anywheresoftware.b4a.objects.Timer _ipchecktimer = null;
    public anywheresoftware.b4a.objects.Timer _reconnectchecktimer = null;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public static anywheresoftware.b4a.objects.B4XViewWrapper.XUI _xui = null;
    public static boolean _isconnected = false;
    /**
     * Runtime permission helper created once per process in _process_globals. It is used by
     * CheckPermissions, the device list and the device list click.
     */
    public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
    public nortaren.shamstech.starter _starter = null;
    public nortaren.shamstech.httputils2service _httputils2service = null;

/**
 * Returns this class; the clear-orders flow passes it as the target module when it initializes an
 * httpjob.
 */
public static Class<?> getObject() {
		return main.class;
	}
	/**
	 * Caches whether an activity_keypress sub exists, looked up on the first key press; null means
	 * it has not been checked yet. The field below does the same for activity_keyup.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	
/**
 * Creates the process BA on the first creation only; otherwise it finishes a still-living earlier
 * instance. It then installs an empty BALayout and defers all app setup until that layout has been
 * measured. No app event is raised here; afterFirstLayout raises them.
 */
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
        // The device density is handed to BALayout once per process, together with the process BA,
        // so dip sizes computed later use it.
        if (processBA == null) {
		processBA = new BA(this.getApplicationContext(), null, null, "nortaren.shamstech", "nortaren.shamstech.main");
        processBA.loadHtSubs(this.getClass());
        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
        BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        // The activity is marked paused until afterFirstLayout raises activity_resume, so events
        // arriving in between see it as not active.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // requestFeature has to come before setContentView, which is why the title is removed
        // before the layout is installed.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
        // Drops the previous instance's activity BA from the shared state until afterFirstLayout
        // sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is scheduled here, 5 ms later, only when the starter helper returns
        // true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a width. It then fixes the layout's size to what
	 * was measured and runs afterFirstLayout once. It stops silently when setup has already run or
	 * no instance is current.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// The measured size is written into the layout params so the root keeps this size
			// instead of following later measure passes.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA, resets view ids, creates the activity wrapper, runs process globals
	 * and then per-instance globals, and raises activity_create followed by activity_resume. The
	 * order matters: _globals creates the wrapper objects that _activity_create initializes, and
	 * process globals such as _rp must exist before either runs.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current since the layout wait was posted; the stale one
        // does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "nortaren.shamstech", "nortaren.shamstech.main");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // View ids restart at 0 for each new activity instance.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode SHELL is raised once per process and CREATE on every creation, before the
        // activity wrapper is re-initialized for the shell.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "nortaren.shamstech.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create " + (isFirst ? "(first time)" : "") + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because activity_create runs app code. If another instance became current
		// meanwhile, this one must not mark the process active or raise resume.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 and later, invalidateOptionsMenu is called through reflection so
        // onCreateOptionsMenu runs again and picks up items added during activity_create. A
        // failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Appends to menuItems, creating the list on first use. Entries take effect the next time
	 * onCreateOptionsMenu runs.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * Enables the action bar home button when an activity_actionbarhomeclick sub exists, and lets
	 * an oncreateoptionsmenu hook take over entirely. Otherwise it adds one menu item per
	 * registered entry. With no entries it returns false, so no menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            // Placing an item on the action bar is done reflectively, only on API 11+ and only for
            // entries marked addToBar.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lower-cased with BA's locale, so an entry named "Save" raises
			// "save_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 /**
  * Home button presses become activity_actionbarhomeclick; every other item goes to the default
  * handling.
  */
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 @Override
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 @Override
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    /**
     * activity_windowfocuschanged is raised only when such a sub exists.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises <eventName>_click with the item title as sender and always reports the click as
	 * consumed.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
	/**
	 * An onkeydown hook can consume the key first. When an activity_keypress sub exists, Back on
	 * API 18+ is deferred to the handler and reported as consumed at once, while other keys are
	 * handled synchronously. Without the sub the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				// Back is answered true immediately and processed on a later handler turn, where
				// the sub's answer may finish the activity.
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys, and Back below API 18, get the sub's answer synchronously; a false
				// result falls through to the default handling.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Runs activity_keypress for one key. A null or true result counts as consumed. False on Back
	 * finishes the activity and still counts as consumed. False on any other key lets the default
	 * handling proceed.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
				return true;
			}
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
		}
		
	}
    /**
     * Same pattern as onKeyDown, but for activity_keyup and with no special Back handling; a null
     * or true result from the sub consumes the key.
     */
    @Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * The new intent replaces getIntent() so later reads see it; the onnewintent hook runs after
	 * that.
	 */
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing before afterFirstLayout has created _activity, or for an instance that is no
     * longer current. It dismisses open message boxes and raises activity_pause with UserClosed
     * set to whether the activity is finishing. Then, unless dontPause is set, it marks the
     * process paused and clears mostCurrent.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        if (!dontPause)
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        else
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // An instance that is only paused, not finishing, is remembered so a later onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    /**
     * Makes this the current instance again. The resume event is posted to run on a later handler
     * turn. It is skipped while activityBA is null, because afterFirstLayout raises the first
     * resume itself.
     */
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the resuming instance weakly and drops the resume if that instance is gone or another
     * became current before the message ran. The second check repeats this test after
     * setActivityPaused.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
            main mc = mostCurrent;
			if (mc == null || mc != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            if (mc != main.mostCurrent)
                return;
		    processBA.raiseEvent(mc._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * The result goes to the process BA first, then to the hook with the request and result codes
	 * only; the intent is not passed to the hook.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Runs _globals through the event system, which recreates the per-instance wrappers and resets
	 * colours and connection fields.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult is raised per permission.
        for (int i = 0;i < permissions.length;i++) {
            // Each event carries the permission name and a Boolean. For example, BLUETOOTH_CONNECT
            // granted gives {"android.permission.BLUETOOTH_CONNECT", true}, which the WaitFor
            // handlers below read as result[0] and result[1].
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * True while some instance is current. A real pause clears mostCurrent, so this is false while
     * the app is in the background.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

/**
 * Runs once per process, in this order: this module, the starter, then httputils2service. Checked
 * exceptions are rethrown unchecked. The flag is set before the calls, so a failure is not
 * retried.
 */
public static void initializeProcessGlobals() {
                if (main.processGlobalsRun == false) {
	                main.processGlobalsRun = true;
	                try {
		                main._process_globals();
nortaren.shamstech.starter._process_globals();
nortaren.shamstech.httputils2service._process_globals();
	                } catch (Exception e) {
		                throw new RuntimeException(e);
	                }
                }
}

/**
 * Creates the permission helper and XUI once per process; both are static, so they survive
 * activity recreation.
 */
public static String  _process_globals() throws Exception{
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_xui = new anywheresoftware.b4a.objects.B4XViewWrapper.XUI();
return "";
}

public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.ScrollViewWrapper _scrollview = null;
anywheresoftware.b4a.objects.PanelWrapper _contentpanel = null;
anywheresoftware.b4a.objects.PanelWrapper _headerpanel = null;
anywheresoftware.b4a.objects.PanelWrapper _accentline = null;
anywheresoftware.b4a.objects.LabelWrapper _titlelabel = null;
anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _logo = null;
anywheresoftware.b4a.objects.ImageViewWrapper _logoimg = null;
anywheresoftware.b4a.objects.LabelWrapper _printericon = null;
anywheresoftware.b4a.objects.PanelWrapper _operationspanel = null;
anywheresoftware.b4a.objects.LabelWrapper _operationslabel = null;
double _totalwidth = 0;
int _btnwidth = 0;
int _btnheight = 0;
int _spacing = 0;
int _startx = 0;
int _starty = 0;
anywheresoftware.b4a.objects.PanelWrapper _exitpanel = null;
anywheresoftware.b4a.objects.ButtonWrapper _btnexit = null;
anywheresoftware.b4a.objects.PanelWrapper _statusaccent = null;
mostCurrent._activity.setColor(_colorbackground);
_disablestrictmode();
mostCurrent._serial1.Initialize("Serial1");
mostCurrent._admin.Initialize(processBA,"admin");
// The permission requests run as a resumable sub that returns at its WaitFor, so activity_create
// goes on building the UI without waiting for the answers.
_checkpermissions();
// Both timers are only initialized here with a 500 ms interval; they stay disabled until a test or
// a reconnect enables them.
mostCurrent._ipchecktimer.Initialize(processBA,"IPCheckTimer",(long)(500));
mostCurrent._reconnectchecktimer.Initialize(processBA,"ReconnectCheckTimer",(long)(500));
_scrollview = new anywheresoftware.b4a.objects.ScrollViewWrapper();
_scrollview.Initialize(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
// The scroll view fills the whole activity, 100%x by 100%y. Only its inner panel is 600 dip tall,
// so screens shorter than that scroll.
mostCurrent._activity.AddView((android.view.View)(_scrollview.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
_contentpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_contentpanel.Initialize(mostCurrent.activityBA,"");
_scrollview.getPanel().AddView((android.view.View)(_contentpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (600)));
_headerpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_headerpanel.Initialize(mostCurrent.activityBA,"");
_headerpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (25),(int) (25),(int) (35)));
_contentpanel.AddView((android.view.View)(_headerpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_accentline = new anywheresoftware.b4a.objects.PanelWrapper();
_accentline.Initialize(mostCurrent.activityBA,"");
_accentline.setColor(_coloraccent);
_contentpanel.AddView((android.view.View)(_accentline.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_titlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_titlelabel.Initialize(mostCurrent.activityBA,"");
_titlelabel.setText(BA.ObjectToCharSequence("PRINT HUB"));
_titlelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_titlelabel.setTextSize((float) (22));
_titlelabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_titlelabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
// The title starts at 60 dip, to the right of the 40 dip logo placed at x = 10.
_headerpanel.AddView((android.view.View)(_titlelabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_logo = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
// logo.png is loaded from the assets folder and shown in a 40×40 dip box at (10, 15), which
// centres it vertically in the 70 dip header.
_logo.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png");
_logoimg = new anywheresoftware.b4a.objects.ImageViewWrapper();
_logoimg.Initialize(mostCurrent.activityBA,"");
_logoimg.setBitmap(_logo.getObject());
_logoimg.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.FILL);
_headerpanel.AddView((android.view.View)(_logoimg.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_printericon = new anywheresoftware.b4a.objects.LabelWrapper();
_printericon.Initialize(mostCurrent.activityBA,"");
_printericon.setText(BA.ObjectToCharSequence("🖨️"));
_printericon.setTextSize((float) (28));
_printericon.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// The printer symbol sits 60 dip from the right edge in a 40 dip box, mirroring the logo on the
// left.
_headerpanel.AddView((android.view.View)(_printericon.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_operationspanel = new anywheresoftware.b4a.objects.PanelWrapper();
_operationspanel.Initialize(mostCurrent.activityBA,"");
_operationspanel.setColor(_colorsurface);
// The operations card is inset 16 dip on each side, so its width is the screen width minus 32 dip.
_contentpanel.AddView((android.view.View)(_operationspanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (360)));
_operationslabel = new anywheresoftware.b4a.objects.LabelWrapper();
_operationslabel.Initialize(mostCurrent.activityBA,"");
_operationslabel.setText(BA.ObjectToCharSequence("Operations"));
_operationslabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (180),(int) (180),(int) (190)));
_operationslabel.setTextSize((float) (12));
_operationslabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_operationspanel.AddView((android.view.View)(_operationslabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
// Two columns of buttons, two rows
_totalwidth = anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (48));
// The width left for two tiles is the card width minus 16 dip left margin, 16 dip gap and 16 dip
// right margin. At 360 px width and density 1: card 328, total 280, each tile 140. The second
// column starts at 16 + 140 + 16 = 172 and ends at 312, leaving 16 inside the card. Rows start at
// 44 and 44 + 130 + 16 = 190, ending at 320 of the card's 360.
_btnwidth = (int) (_totalwidth/(double)2);
_btnheight = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (130));
_spacing = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16));
_startx = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16));
_starty = anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (44));
// Each event name becomes the click sub of the transparent button laid over the tile, e.g.
// "btnConnect" reaches _btnconnect_click.
_createstyledbutton(_operationspanel,"btnConnect","CONNECT","🔗",_colorconnect,_colortextdark,_startx,_starty,_btnwidth,_btnheight);
_createstyledbutton(_operationspanel,"btnStart","START","▶",_colorstart,_colortextdark,(int) (_startx+_btnwidth+_spacing),_starty,_btnwidth,_btnheight);
_createstyledbutton(_operationspanel,"btnPrinters","PRINTER","🖨",_colorprinter,_colortextdark,_startx,(int) (_starty+_btnheight+_spacing),_btnwidth,_btnheight);
_createstyledbutton(_operationspanel,"btnClear","CLEAR","X",_colorclear,_colortextdark,(int) (_startx+_btnwidth+_spacing),(int) (_starty+_btnheight+_spacing),_btnwidth,_btnheight);
_exitpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_exitpanel.Initialize(mostCurrent.activityBA,"");
_exitpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (40),(int) (20),(int) (25)));
_contentpanel.AddView((android.view.View)(_exitpanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (466)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_btnexit = new anywheresoftware.b4a.objects.ButtonWrapper();
_btnexit.Initialize(mostCurrent.activityBA,"btnExit");
_btnexit.setText(BA.ObjectToCharSequence("EXIT APPLICATION"));
_btnexit.setTextColor(_colorexit);
_btnexit.setTextSize((float) (16));
_btnexit.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_btnexit.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_btnexit.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The exit button fills its card and has a transparent background, so the card's dark red shows
// through.
_exitpanel.AddView((android.view.View)(_btnexit.getObject()),(int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
// _pnlstatus and _statuslabel were created empty in _globals; Initialize here turns them into
// views. _updatestatus writes to this label.
mostCurrent._pnlstatus.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlstatus.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (20),(int) (30),(int) (40)));
_contentpanel.AddView((android.view.View)(mostCurrent._pnlstatus.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (554)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (46)));
_statusaccent = new anywheresoftware.b4a.objects.PanelWrapper();
_statusaccent.Initialize(mostCurrent.activityBA,"");
_statusaccent.setColor(_coloraccent);
mostCurrent._pnlstatus.AddView((android.view.View)(_statusaccent.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (4)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (46)));
mostCurrent._statuslabel.Initialize(mostCurrent.activityBA,"");
mostCurrent._statuslabel.setText(BA.ObjectToCharSequence("Ready"));
mostCurrent._statuslabel.setTextColor(_coloraccent);
mostCurrent._statuslabel.setTextSize((float) (14));
mostCurrent._statuslabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._statuslabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
mostCurrent._pnlstatus.AddView((android.view.View)(mostCurrent._statuslabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (46)));
// The overlay screens are created after the main content so they lie above it.
// _createprintersscreen must run before _loadsettings, because loading writes into the IP fields
// and radio buttons that it creates.
_createprintersscreen();
_createconnectscreen();
_createstartscreen();
_loadsettings();
// A polling run already active in the starter is reported instead of "Ready", for example when the
// activity is recreated while polling continues.
if (mostCurrent._starter._pollingenabled) { 
_updatestatus("Service running in background");
 };
return "";
}
/**
 * Every pause, including the user leaving, writes the current settings. Values changed in memory
 * but not yet saved, such as a failed Bluetooth selection, reach settings.dat here.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
_savesettings();
return "";
}
/**
 * Sub behind the activity_permissionresult event; the CheckPermissions and device-list flows take
 * results through WaitFor on the same event name.
 */
public static void  _activity_permissionresult(String _permission,boolean _result) throws Exception{
}
/**
 * On each resume, only an IP printer with a saved IP is reconnected; a Bluetooth choice is left
 * alone. The done and result flags are cleared before reconnecting, so ReconnectCheckTimer_Tick
 * cannot act on the previous attempt's outcome. When already connected, only the status line is
 * refreshed.
 */
public static String  _activity_resume() throws Exception{
if (mostCurrent._starter._pollingenabled) { 
_updatestatus("Service running in background");
 };
if ((_connectiontype.equals("IP")) && mostCurrent._starter._printerip.equals("") == false) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._printer._isconnected())) { 
anywheresoftware.b4a.keywords.Common.LogImpl("3196616","Activity_Resume: Reconnecting to saved printer...",0);
_updatestatus("Reconnecting to printer...");
mostCurrent._starter._printer._lastconnectiondone = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._starter._printer._lastconnectionresult = anywheresoftware.b4a.keywords.Common.False;
_reconnectsavedip();
mostCurrent._reconnectchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 }else {
_updatestatus("IP: "+mostCurrent._starter._printerip);
 };
 };
return "";
}
/**
 * Hides the connect overlay without saving; typed text stays in the fields.
 */
public static String  _btnbackconnect_click() throws Exception{
mostCurrent._pnlconnectscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Hides the printer overlay; any choice already made there was saved when it was made.
 */
public static String  _btnbackprinters_click() throws Exception{
mostCurrent._pnlprintersscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Hides the running overlay only; polling in the starter goes on, as the toast says.
 */
public static String  _btnbackstart_click() throws Exception{
mostCurrent._pnlstartscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Service still running"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Starts the clear-orders flow. Control returns here at the first WaitFor while the sub continues
 * later.
 */
public static void  _btnclear_click() throws Exception{
ResumableSub_btnClear_Click rsub = new ResumableSub_btnClear_Click(null);
rsub.resume(processBA, null);
}
/**
 * States: 1 checks the orders code, 3 rejects an empty one, 4 asks for confirmation, 5 branches on
 * the answer, 7 sends the clear request and pauses, 15 takes the finished job, 8 branches on
 * success, 10 and 12 report, 13 releases the job, 14 ends. Cancel goes from 5 straight to 14, so
 * no job is created or released.
 */
public static class ResumableSub_btnClear_Click extends BA.ResumableSub {
public ResumableSub_btnClear_Click(nortaren.shamstech.main parent) {
this.parent = parent;
}
nortaren.shamstech.main parent;
int _result = 0;
nortaren.shamstech.httpjob _j = null;
String _url = "";

/**
 * Each pass of the loop runs one state and sets the next; returning keeps state so that a later
 * resume continues with the awaited result. parent is null, but Java resolves static members such
 * as parent.mostCurrent through the declared type, so the null is never dereferenced.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 4;
if (parent.mostCurrent._starter._orderscode.equals("")) { 
state = 3;
}if (true) break;

case 3:
state = 4;
// This early return ends the flow for good; nothing resumes it.
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please connect first (enter orders code)"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 4:
state = 5;
// Msgbox2 is modal and returns a DialogResponse value; only POSITIVE ("Yes, Clear") goes on to the
// request.
_result = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("All new orders will be cleared. Are you sure?"),BA.ObjectToCharSequence("Confirm Clear"),"Yes, Clear","","Cancel",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),parent.mostCurrent.activityBA);
if (true) break;

case 5:
state = 14;
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
state = 7;
}if (true) break;

case 7:
state = 8;
_j = new nortaren.shamstech.httpjob();
_j._initialize(processBA,"j",main.getObject());
// Example: with orders code "A7", the request is the API URL followed by
// "api.php?orders_A7&action=clearprint".
_url = parent.mostCurrent._starter._apiurl+"api.php?orders_"+parent.mostCurrent._starter._orderscode+"&action=clearprint";
_j._download(_url);
// Resumes in state 15 once the job has finished
anywheresoftware.b4a.keywords.Common.WaitFor("jobdone", processBA, this, _j);
this.state = 15;
return;
case 15:
this.state = 8;
// result[0] is the finished job delivered with jobdone; it replaces the local reference.
_j = (nortaren.shamstech.httpjob) result[0];
if (true) break;

case 8:
state = 13;
if (_j._success) { 
state = 10;
}else {
state = 12;
}if (true) break;

case 10:
state = 13;
// The starter's pending list is emptied only on success; on failure it is kept.
parent.mostCurrent._starter._pendingorders.Clear();
_updatestatus("Orders cleared successfully");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Orders cleared successfully"),anywheresoftware.b4a.keywords.Common.False);
 if (true) break;

case 12:
state = 13;
_updatestatus("Clear failed: "+_j._errormessage);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed: "+_j._errormessage),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 13:
state = 14;
// The release runs for both outcomes, since states 10 and 12 both continue to 13.
_j._release();
 if (true) break;

case 14:
state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Shows the connect overlay and copies the current starter values into its fields. Empty starter
 * values leave a field as created ("10" for the interval, the default URL) or as last typed.
 */
public static String  _btnconnect_click() throws Exception{
mostCurrent._pnlconnectscreen.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._pnlconnectscreen.BringToFront();
if (mostCurrent._starter._orderscode.equals("") == false) { 
mostCurrent._etorderscode.setText(BA.ObjectToCharSequence(mostCurrent._starter._orderscode));};
if (mostCurrent._starter._apiurl.equals("") == false) { 
mostCurrent._etapiurl.setText(BA.ObjectToCharSequence(mostCurrent._starter._apiurl));};
if (mostCurrent._starter._pollinterval.equals("") == false) { 
mostCurrent._etinterval.setText(BA.ObjectToCharSequence(mostCurrent._starter._pollinterval));};
return "";
}
/**
 * Msgbox2 blocks until answered. Only Yes finishes the activity, which raises activity_pause and
 * so saves the settings.
 */
public static String  _btnexit_click() throws Exception{
int _result = 0;
_result = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence("Service will keep running in background. Exit anyway?"),BA.ObjectToCharSequence("Exit"),"Yes","","No",(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),mostCurrent.activityBA);
if (_result==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
mostCurrent._activity.Finish();
 };
return "";
}
/**
 * Reloading settings first makes the screen show what settings.dat holds, and it overwrites the
 * starter fields with the saved values. The IP view is chosen only when a printer IP is also
 * saved; otherwise the Bluetooth list is shown and reloaded.
 */
public static String  _btnprinters_click() throws Exception{
mostCurrent._pnlprintersscreen.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._pnlprintersscreen.BringToFront();
_loadsettings();
if ((_connectiontype.equals("IP")) && mostCurrent._starter._printerip.equals("") == false) { 
mostCurrent._rdoip.setChecked(anywheresoftware.b4a.keywords.Common.True);
// The handler is called directly after setChecked, so the panel visibility is set within this
// call.
_rdoip_checkedchange(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._etprinterip.setText(BA.ObjectToCharSequence(mostCurrent._starter._printerip));
mostCurrent._etprinterport.setText(BA.ObjectToCharSequence(mostCurrent._starter._printerport));
anywheresoftware.b4a.keywords.Common.LogImpl("36160396","Loaded saved IP: "+mostCurrent._starter._printerip,0);
 }else {
mostCurrent._rdobt.setChecked(anywheresoftware.b4a.keywords.Common.True);
_rdobt_checkedchange(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Copies the orders code and URL from the fields into the starter, saves all settings and hides
 * the overlay. "Connected" in the status only means the values were stored; no request is made
 * here.
 */
public static String  _btnsaveconnect_click() throws Exception{
// An empty orders code aborts before any value is taken into the starter or saved.
if (mostCurrent._etorderscode.getText().trim().equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please enter orders code"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
// Values are trimmed, so " A7 " is stored as "A7".
mostCurrent._starter._orderscode = mostCurrent._etorderscode.getText().trim();
mostCurrent._starter._apiurl = mostCurrent._etapiurl.getText().trim();
// An empty interval keeps the previous value, as in starter._startpolling.
if (mostCurrent._etinterval.getText().trim().equals("") == false) { 
mostCurrent._starter._pollinterval = mostCurrent._etinterval.getText().trim();};
// An empty URL falls back to the built-in default API address before the settings are saved.
if (mostCurrent._starter._apiurl.equals("")) { 
mostCurrent._starter._apiurl = "https://api.example/core/";
 };
_savesettings();
_updatestatus("Connected: "+mostCurrent._starter._orderscode);
mostCurrent._pnlconnectscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Settings saved!"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Starts the start flow; control returns at the first Sleep, or at once when the flow finishes
 * without waiting.
 */
public static void  _btnstart_click() throws Exception{
ResumableSub_btnStart_Click rsub = new ResumableSub_btnStart_Click(null);
rsub.resume(processBA, null);
}
/**
 * Requires an orders code. If starter._printer is already connected, it goes straight to state 32.
 * Otherwise it reconnects by the saved type: IP through states 10–16 with up to 3 s of polling,
 * Bluetooth through 19–28 with one attempt and a 1 s settle, or it stops at 30 when neither can be
 * used. Each failure shows a toast and returns without starting polling.
 */
public static class ResumableSub_btnStart_Click extends BA.ResumableSub {
public ResumableSub_btnStart_Click(nortaren.shamstech.main parent) {
this.parent = parent;
}
nortaren.shamstech.main parent;
int _waitcount = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 4;
if (parent.mostCurrent._starter._orderscode.equals("")) { 
state = 3;
}if (true) break;

case 3:
state = 4;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please connect first (enter orders code)"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 4:
state = 5;
if (true) break;

case 5:
state = 32;
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent._starter._printer._isconnected())) { 
state = 7;
}if (true) break;

case 7:
state = 8;
if (true) break;

case 8:
state = 31;
// IP is checked first. IP needs a saved printer IP, and BT needs a device address in
// _connectedprinter. For example, type "BT" with an empty address lands in state 30.
if ((parent.mostCurrent._connectiontype.equals("IP")) && parent.mostCurrent._starter._printerip.equals("") == false) { 
state = 10;
}else if((parent.mostCurrent._connectiontype.equals("BT")) && parent.mostCurrent._connectedprinter.equals("") == false) { 
state = 19;
}else {
state = 30;
}if (true) break;

case 10:
state = 11;
_updatestatus("Reconnecting to printer...");
// The flags are cleared before reconnecting, so the loop below waits for this attempt instead of
// seeing an earlier one as done.
parent.mostCurrent._starter._printer._lastconnectiondone = anywheresoftware.b4a.keywords.Common.False;
parent.mostCurrent._starter._printer._lastconnectionresult = anywheresoftware.b4a.keywords.Common.False;
parent.mostCurrent._starter._printer._reconnectip();
_waitcount = (int) (0);
if (true) break;

case 11:
// Waits up to 30 x 100 ms for the reconnect attempt to finish
state = 13;
// Example: if the attempt finishes after 450 ms, the loop sleeps 5 times. If it never reports
// done, the loop gives up after the 30th sleep (about 3 s) and state 13 decides by _isconnected
// alone.
while (_waitcount<30 && anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent._starter._printer._lastconnectiondone)) {
state = 12;
if (true) break;
}
if (true) break;

case 12:
state = 11;
// Sleep hands control back to the message loop. The sub continues in state 33 about 100 ms later,
// increments the counter and tests the loop condition again in state 11.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (100));
this.state = 33;
return;
case 33:
this.state = 11;
_waitcount = (int) (_waitcount+1);
 if (true) break;

case 13:
this.state = 16;
// After the wait, success is judged only by _isconnected, not by _lastconnectionresult.
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent._starter._printer._isconnected())) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 16;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to reconnect to printer"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 16:
this.state = 31;
 if (true) break;

case 19:
this.state = 20;
if (true) break;

case 20:
this.state = 28;
// A false return fails at once. A true return is checked again with _isconnected after a 1 s
// sleep.
if (parent.mostCurrent._starter._printer._connectbluetooth(parent.mostCurrent._connectedprinter)) { 
this.state = 21;
}else {
this.state = 27;
}if (true) break;

case 21:
this.state = 22;
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (1000));
this.state = 34;
return;
// State 34 has no break, so after the sleep control falls straight into the connection check of
// state 22.
case 34:
this.state = 22;

case 22:
this.state = 25;
if (anywheresoftware.b4a.keywords.Common.Not(parent.mostCurrent._starter._printer._isconnected())) { 
this.state = 24;
}if (true) break;

case 24:
this.state = 25;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to connect to Bluetooth printer"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 25:
this.state = 28;
 if (true) break;

case 27:
this.state = 28;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Failed to connect to Bluetooth printer"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 28:
this.state = 31;
 if (true) break;

case 30:
this.state = 31;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please select a printer first"),anywheresoftware.b4a.keywords.Common.True);
if (true) return ;
 if (true) break;

case 31:
this.state = 32;
 if (true) break;

// Reached both when the printer was already connected and after a successful reconnect.
case 32:
this.state = -1;
// Polling gets the URL, orders code and interval as they stand in the starter. The interval is the
// string restored from settings.dat or saved from the Connect screen, "10" when missing.
parent.mostCurrent._starter._startpolling(parent.mostCurrent._starter._apiurl,parent.mostCurrent._starter._orderscode,parent.mostCurrent._starter._pollinterval);
// The running overlay is shown on top of the main screen; its back button hides it again while
// polling continues.
parent.mostCurrent._pnlstartscreen.setVisible(anywheresoftware.b4a.keywords.Common.True);
parent.mostCurrent._pnlstartscreen.BringToFront();
parent.mostCurrent._lblrunningstatus.setText(BA.ObjectToCharSequence("Monitoring orders ..."));
_updatestatus("Running in background: "+parent.mostCurrent._starter._orderscode);
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Service started"),anywheresoftware.b4a.keywords.Common.False);
return ;
            }
        }
    }
}
/**
 * Stops polling in the starter and hides the running overlay; the printer connection is left as it
 * is.
 */
public static String  _btnstoppolling_click() throws Exception{
mostCurrent._starter._stoppolling();
mostCurrent._pnlstartscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
_updatestatus("Stopped");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Printing stopped"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Validates the typed IP and port, stores them as the chosen IP printer and saves settings before
 * testing. It then drops any Bluetooth or IP connection and starts an asynchronous connect, whose
 * outcome IPCheckTimer_Tick reports. The button stays disabled until then.
 */
public static String  _btntestip_click() throws Exception{
String _ip = "";
int _port = 0;
if (_iptestinprogress==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Please wait, test in progress..."),anywheresoftware.b4a.keywords.Common.False);
if (true) return "";
 };
_ip = mostCurrent._etprinterip.getText().trim();
_port = 0;
try { 
// The port text is parsed as a double and truncated: "9100" gives 9100 and "9100.9" gives 9100.
// Empty or non-numeric text falls back to 9100 through the catch.
_port = (int)(Double.parseDouble(mostCurrent._etprinterport.getText()));
 } 
       catch (Exception e13) {
			processBA.setLastException(e13);
_port = (int) (9100);
 };
// An empty IP is rejected before the format check; the port has already been defaulted above.
if (_ip.equals("")) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Enter IP address"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
if (anywheresoftware.b4a.keywords.Common.Not(_isvalidip(_ip))) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Invalid IP address format"),anywheresoftware.b4a.keywords.Common.True);
if (true) return "";
 };
// From here until IPCheckTimer_Tick sees the attempt finished, further taps only show the wait
// toast.
_iptestinprogress = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._btntestip.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btntestip.setText(BA.ObjectToCharSequence("Testing..."));
_updatestatus("Testing IP connection...");
_connectiontype = "IP";
_connectedprinter = _ip+":"+BA.NumberToString(_port);
mostCurrent._starter._printerip = _ip;
mostCurrent._starter._printerport = BA.NumberToString(_port);
// Settings are written before the connection is tried, so the IP choice is kept even when the test
// fails.
_savesettings();
// Both existing transports are closed before the new IP attempt.
mostCurrent._starter._printer._disconnectbluetooth();
mostCurrent._starter._printer._disconnectip();
// The done and result flags are cleared so the timer's first tick cannot report the previous
// attempt.
mostCurrent._starter._printer._lastconnectiondone = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._starter._printer._lastconnectionresult = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._starter._printer._connectipwithcallback(_ip,_port);
// The result is picked up by IPCheckTimer_Tick
mostCurrent._ipchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
return "";
}
/**
 * Starts the permission requests and returns once the sub reaches its WaitFor.
 */
public static void  _checkpermissions() throws Exception{
ResumableSub_CheckPermissions rsub = new ResumableSub_CheckPermissions(null);
rsub.resume(processBA, null);
}
/**
 * Requests four permissions one after another, then waits for a single activity_permissionresult
 * and ends. The permission name and the Boolean from that event are stored in its fields.
 */
public static class ResumableSub_CheckPermissions extends BA.ResumableSub {
public ResumableSub_CheckPermissions(nortaren.shamstech.main parent) {
this.parent = parent;
}
nortaren.shamstech.main parent;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = -1;
// Each CheckAndRequest is issued in turn, without waiting in between.
parent._rp.CheckAndRequest(processBA,"android.permission.BLUETOOTH_CONNECT");
parent._rp.CheckAndRequest(processBA,"android.permission.POST_NOTIFICATIONS");
parent._rp.CheckAndRequest(processBA,"android.permission.ACCESS_NETWORK_STATE");
parent._rp.CheckAndRequest(processBA,"android.permission.ACCESS_WIFI_STATE");
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 1;
return;
case 1:
this.state = -1;
_permission = (String) result[0];
_result = (Boolean) result[1];
if (true) break;

            }
        }
    }
}
/**
 * Builds the full-screen connect overlay, which stays hidden until btnConnect. It has a 70 dip
 * header with title and back button, and a form card with the orders code field, the interval
 * field and the save button. The fields only hold text; the values reach the starter in
 * _btnsaveconnect_click.
 */
public static String  _createconnectscreen() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _headerpanel = null;
anywheresoftware.b4a.objects.PanelWrapper _accentline = null;
anywheresoftware.b4a.objects.LabelWrapper _titlelabel = null;
anywheresoftware.b4a.objects.PanelWrapper _formpanel = null;
anywheresoftware.b4a.objects.LabelWrapper _orderslabel = null;
anywheresoftware.b4a.objects.LabelWrapper _intervallabel = null;
mostCurrent._pnlconnectscreen.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlconnectscreen.setColor(_colorbackground);
// The overlay is added straight to the activity over the scroll view and fills it.
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlconnectscreen.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlconnectscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlconnectscreen.BringToFront();
_headerpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_headerpanel.Initialize(mostCurrent.activityBA,"");
_headerpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (25),(int) (25),(int) (35)));
mostCurrent._pnlconnectscreen.AddView((android.view.View)(_headerpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_accentline = new anywheresoftware.b4a.objects.PanelWrapper();
_accentline.Initialize(mostCurrent.activityBA,"");
_accentline.setColor(_coloraccent);
mostCurrent._pnlconnectscreen.AddView((android.view.View)(_accentline.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_titlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_titlelabel.Initialize(mostCurrent.activityBA,"");
_titlelabel.setText(BA.ObjectToCharSequence("Connect to API"));
_titlelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_titlelabel.setTextSize((float) (20));
_titlelabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_titlelabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_headerpanel.AddView((android.view.View)(_titlelabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._btnbackconnect.Initialize(mostCurrent.activityBA,"btnBackConnect");
mostCurrent._btnbackconnect.setText(BA.ObjectToCharSequence("← BACK"));
mostCurrent._btnbackconnect.setTextColor(_coloraccent);
mostCurrent._btnbackconnect.setTextSize((float) (14));
mostCurrent._btnbackconnect.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btnbackconnect.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnbackconnect.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
// The back button is 80 dip wide and ends 10 dip before the right edge of the header.
_headerpanel.AddView((android.view.View)(mostCurrent._btnbackconnect.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_formpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_formpanel.Initialize(mostCurrent.activityBA,"");
_formpanel.setColor(_colorsurface);
mostCurrent._pnlconnectscreen.AddView((android.view.View)(_formpanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (350)));
_orderslabel = new anywheresoftware.b4a.objects.LabelWrapper();
_orderslabel.Initialize(mostCurrent.activityBA,"");
_orderslabel.setText(BA.ObjectToCharSequence("Orders Code"));
_orderslabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (180),(int) (180),(int) (190)));
_orderslabel.setTextSize((float) (12));
_orderslabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_formpanel.AddView((android.view.View)(_orderslabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._etorderscode.Initialize(mostCurrent.activityBA,"");
mostCurrent._etorderscode.setHint("Enter your orders code");
mostCurrent._etorderscode.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(128,(int) (255),(int) (255),(int) (255)));
mostCurrent._etorderscode.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._etorderscode.setTextSize((float) (18));
mostCurrent._etorderscode.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._etorderscode.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
mostCurrent._etorderscode.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (40),(int) (40),(int) (55)));
// The field width is the screen width minus 64 dip: a 16 dip card inset on each side plus 16 dip
// padding inside the card on each side.
_formpanel.AddView((android.view.View)(mostCurrent._etorderscode.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
// The API URL field is not added to the form; it only holds the default value
mostCurrent._etapiurl.Initialize(mostCurrent.activityBA,"");
// Because this field is never shown, _btnsaveconnect_click reads either this default or the
// starter URL that btnConnect copied in.
mostCurrent._etapiurl.setText(BA.ObjectToCharSequence("https://api.example/core/"));
_intervallabel = new anywheresoftware.b4a.objects.LabelWrapper();
_intervallabel.Initialize(mostCurrent.activityBA,"");
_intervallabel.setText(BA.ObjectToCharSequence("Poll Interval (seconds)"));
_intervallabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (180),(int) (180),(int) (190)));
_intervallabel.setTextSize((float) (12));
_intervallabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_formpanel.AddView((android.view.View)(_intervallabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (110)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (250)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._etinterval.Initialize(mostCurrent.activityBA,"");
mostCurrent._etinterval.setText(BA.ObjectToCharSequence("10"));
mostCurrent._etinterval.setHint("10");
mostCurrent._etinterval.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(128,(int) (255),(int) (255),(int) (255)));
mostCurrent._etinterval.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._etinterval.setTextSize((float) (16));
mostCurrent._etinterval.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
// The interval field asks for numeric input, but the value is still stored in the starter as a
// string.
mostCurrent._etinterval.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
mostCurrent._etinterval.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (40),(int) (40),(int) (55)));
_formpanel.AddView((android.view.View)(mostCurrent._etinterval.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (135)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
mostCurrent._btnsaveconnect.Initialize(mostCurrent.activityBA,"btnSaveConnect");
mostCurrent._btnsaveconnect.setText(BA.ObjectToCharSequence("SAVE & CONNECT"));
mostCurrent._btnsaveconnect.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btnsaveconnect.setTextSize((float) (16));
mostCurrent._btnsaveconnect.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btnsaveconnect.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnsaveconnect.setColor(_colorconnect);
_formpanel.AddView((android.view.View)(mostCurrent._btnsaveconnect.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
return "";
}
/**
 * Builds the printer overlay: a header, a mode card with Bluetooth and IP radio buttons, and two
 * panels at the same spot (16 dip, 160 dip, 300 dip tall). One panel holds the paired-device list
 * and the other the IP form. The radio handlers show one and hide the other; Bluetooth starts
 * checked and the IP panel starts hidden.
 */
public static String  _createprintersscreen() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _headerpanel = null;
anywheresoftware.b4a.objects.PanelWrapper _accentline = null;
anywheresoftware.b4a.objects.PanelWrapper _modepanel = null;
anywheresoftware.b4a.objects.LabelWrapper _iptitlelabel = null;
anywheresoftware.b4a.objects.LabelWrapper _porttitlelabel = null;
mostCurrent._pnlprintersscreen.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlprintersscreen.setColor(_colorbackground);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlprintersscreen.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlprintersscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlprintersscreen.BringToFront();
_headerpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_headerpanel.Initialize(mostCurrent.activityBA,"");
_headerpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (25),(int) (25),(int) (35)));
mostCurrent._pnlprintersscreen.AddView((android.view.View)(_headerpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_accentline = new anywheresoftware.b4a.objects.PanelWrapper();
_accentline.Initialize(mostCurrent.activityBA,"");
_accentline.setColor(_coloraccent);
mostCurrent._pnlprintersscreen.AddView((android.view.View)(_accentline.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
mostCurrent._lblprinterstitle.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblprinterstitle.setText(BA.ObjectToCharSequence("Manage Printer"));
mostCurrent._lblprinterstitle.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lblprinterstitle.setTextSize((float) (20));
mostCurrent._lblprinterstitle.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._lblprinterstitle.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_headerpanel.AddView((android.view.View)(mostCurrent._lblprinterstitle.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._btnbackprinters.Initialize(mostCurrent.activityBA,"btnBackPrinters");
mostCurrent._btnbackprinters.setText(BA.ObjectToCharSequence("← BACK"));
mostCurrent._btnbackprinters.setTextColor(_coloraccent);
mostCurrent._btnbackprinters.setTextSize((float) (14));
mostCurrent._btnbackprinters.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btnbackprinters.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnbackprinters.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_headerpanel.AddView((android.view.View)(mostCurrent._btnbackprinters.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_modepanel = new anywheresoftware.b4a.objects.PanelWrapper();
_modepanel.Initialize(mostCurrent.activityBA,"");
_modepanel.setColor(_colorsurface);
mostCurrent._pnlprintersscreen.AddView((android.view.View)(_modepanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
mostCurrent._rdobt.Initialize(mostCurrent.activityBA,"rdoBT");
mostCurrent._rdobt.setText(BA.ObjectToCharSequence("📶 Bluetooth"));
mostCurrent._rdobt.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._rdobt.setChecked(anywheresoftware.b4a.keywords.Common.True);
_modepanel.AddView((android.view.View)(mostCurrent._rdobt.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
mostCurrent._rdoip.Initialize(mostCurrent.activityBA,"rdoIP");
mostCurrent._rdoip.setText(BA.ObjectToCharSequence("🌐 IP Address"));
mostCurrent._rdoip.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_modepanel.AddView((android.view.View)(mostCurrent._rdoip.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (180)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (150)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
mostCurrent._pnlbtlist.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlbtlist.setColor(_colorsurface);
mostCurrent._pnlprintersscreen.AddView((android.view.View)(mostCurrent._pnlbtlist.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)));
// Taps on rows arrive at lvBTDevices_ItemClick; each row is 60 dip high.
mostCurrent._lvbtdevices.Initialize(mostCurrent.activityBA,"lvBTDevices");
mostCurrent._lvbtdevices.getSingleLineLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._lvbtdevices.getSingleLineLayout().Label.setTextSize((float) (16));
mostCurrent._lvbtdevices.getSingleLineLayout().setItemHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (60)));
mostCurrent._lvbtdevices.setColor(_colorsurface);
mostCurrent._pnlbtlist.AddView((android.view.View)(mostCurrent._lvbtdevices.getObject()),(int) (0),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)));
mostCurrent._pnlipinput.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlipinput.setColor(_colorsurface);
mostCurrent._pnlipinput.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlprintersscreen.AddView((android.view.View)(mostCurrent._pnlipinput.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (160)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (300)));
_iptitlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_iptitlelabel.Initialize(mostCurrent.activityBA,"");
_iptitlelabel.setText(BA.ObjectToCharSequence("Printer IP Address"));
_iptitlelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (180),(int) (180),(int) (190)));
_iptitlelabel.setTextSize((float) (12));
_iptitlelabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._pnlipinput.AddView((android.view.View)(_iptitlelabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._etprinterip.Initialize(mostCurrent.activityBA,"");
mostCurrent._etprinterip.setHint("192.168.1.100");
mostCurrent._etprinterip.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(128,(int) (255),(int) (255),(int) (255)));
mostCurrent._etprinterip.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._etprinterip.setTextSize((float) (16));
mostCurrent._etprinterip.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._etprinterip.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
mostCurrent._etprinterip.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (40),(int) (40),(int) (55)));
mostCurrent._pnlipinput.AddView((android.view.View)(mostCurrent._etprinterip.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (35)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
_porttitlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_porttitlelabel.Initialize(mostCurrent.activityBA,"");
_porttitlelabel.setText(BA.ObjectToCharSequence("Port (default: 9100)"));
_porttitlelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (180),(int) (180),(int) (190)));
_porttitlelabel.setTextSize((float) (12));
_porttitlelabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._pnlipinput.AddView((android.view.View)(_porttitlelabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)));
mostCurrent._etprinterport.Initialize(mostCurrent.activityBA,"");
mostCurrent._etprinterport.setHint("9100");
// The port starts at 9100, the same value the test button and the reconnect fall back to when the
// port text does not parse.
mostCurrent._etprinterport.setText(BA.ObjectToCharSequence("9100"));
mostCurrent._etprinterport.setHintColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(128,(int) (255),(int) (255),(int) (255)));
mostCurrent._etprinterport.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._etprinterport.setTextSize((float) (16));
mostCurrent._etprinterport.setSingleLine(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._etprinterport.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
mostCurrent._etprinterport.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (40),(int) (40),(int) (55)));
mostCurrent._pnlipinput.AddView((android.view.View)(mostCurrent._etprinterport.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (115)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
mostCurrent._btntestip.Initialize(mostCurrent.activityBA,"btnTestIP");
mostCurrent._btntestip.setText(BA.ObjectToCharSequence("TEST & SAVE"));
mostCurrent._btntestip.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btntestip.setTextSize((float) (14));
mostCurrent._btntestip.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btntestip.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btntestip.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (0),(int) (180),(int) (100)));
mostCurrent._pnlipinput.AddView((android.view.View)(mostCurrent._btntestip.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (180)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (50)));
return "";
}
/**
 * Builds the running overlay shown once polling starts. Its status text is written by
 * _updateprintstatus while the overlay is visible, and it has the stop and back buttons.
 */
public static String  _createstartscreen() throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _headerpanel = null;
anywheresoftware.b4a.objects.PanelWrapper _accentline = null;
anywheresoftware.b4a.objects.LabelWrapper _titlelabel = null;
anywheresoftware.b4a.objects.PanelWrapper _statuscardpanel = null;
mostCurrent._pnlstartscreen.Initialize(mostCurrent.activityBA,"");
mostCurrent._pnlstartscreen.setColor(_colorbackground);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._pnlstartscreen.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._pnlstartscreen.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._pnlstartscreen.BringToFront();
_headerpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_headerpanel.Initialize(mostCurrent.activityBA,"");
_headerpanel.setColor(anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (25),(int) (25),(int) (35)));
mostCurrent._pnlstartscreen.AddView((android.view.View)(_headerpanel.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
_accentline = new anywheresoftware.b4a.objects.PanelWrapper();
_accentline.Initialize(mostCurrent.activityBA,"");
_accentline.setColor(_coloraccent);
mostCurrent._pnlstartscreen.AddView((android.view.View)(_accentline.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (3)));
_titlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_titlelabel.Initialize(mostCurrent.activityBA,"");
_titlelabel.setText(BA.ObjectToCharSequence("Printing Orders"));
_titlelabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_titlelabel.setTextSize((float) (20));
_titlelabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_titlelabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL);
_headerpanel.AddView((android.view.View)(_titlelabel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),(int) (0),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (70)));
mostCurrent._btnbackstart.Initialize(mostCurrent.activityBA,"btnBackStart");
mostCurrent._btnbackstart.setText(BA.ObjectToCharSequence("← BACK"));
mostCurrent._btnbackstart.setTextColor(_coloraccent);
mostCurrent._btnbackstart.setTextSize((float) (14));
mostCurrent._btnbackstart.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btnbackstart.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnbackstart.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_headerpanel.AddView((android.view.View)(mostCurrent._btnbackstart.getObject()),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (90))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (15)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (40)));
_statuscardpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_statuscardpanel.Initialize(mostCurrent.activityBA,"");
_statuscardpanel.setColor(_colorsurface);
mostCurrent._pnlstartscreen.AddView((android.view.View)(_statuscardpanel.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (100)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (32))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (200)));
mostCurrent._lblrunningstatus.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblrunningstatus.setText(BA.ObjectToCharSequence("Waiting for orders..."));
mostCurrent._lblrunningstatus.setTextColor(_coloraccent);
mostCurrent._lblrunningstatus.setTextSize((float) (16));
mostCurrent._lblrunningstatus.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_statuscardpanel.AddView((android.view.View)(mostCurrent._lblrunningstatus.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (20)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (80)));
mostCurrent._btnstoppolling.Initialize(mostCurrent.activityBA,"btnStopPolling");
mostCurrent._btnstoppolling.setText(BA.ObjectToCharSequence("STOP PRINTING"));
mostCurrent._btnstoppolling.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btnstoppolling.setTextSize((float) (16));
mostCurrent._btnstoppolling.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
mostCurrent._btnstoppolling.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btnstoppolling.setColor(_colorexit);
_statuscardpanel.AddView((android.view.View)(mostCurrent._btnstoppolling.getObject()),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (16)),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (120)),(int) (anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA)-anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (64))),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (55)));
return "";
}
/**
 * Draws one tile on _parent: a coloured panel with a 32 sp icon at 12 dip and a bold caption at 62
 * dip. A transparent, text-less button with the same rectangle is then added to _parent after the
 * panel. Clicks raise <eventname>_click; the panel and labels have no events.
 */
public static String  _createstyledbutton(anywheresoftware.b4a.objects.PanelWrapper _parent,String _eventname,String _label,String _icon,int _backcolor,int _textcolor,int _x,int _y,int _w,int _h) throws Exception{
anywheresoftware.b4a.objects.PanelWrapper _btnpanel = null;
anywheresoftware.b4a.objects.LabelWrapper _iconlabel = null;
anywheresoftware.b4a.objects.LabelWrapper _textlabel = null;
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
_btnpanel = new anywheresoftware.b4a.objects.PanelWrapper();
_btnpanel.Initialize(mostCurrent.activityBA,"");
_btnpanel.setColor(_backcolor);
// The labels inside use panel-relative positions and span the full width w, so their centred text
// lines up with the tile.
_parent.AddView((android.view.View)(_btnpanel.getObject()),_x,_y,_w,_h);
_iconlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_iconlabel.Initialize(mostCurrent.activityBA,"");
_iconlabel.setText(BA.ObjectToCharSequence(_icon));
_iconlabel.setTextSize((float) (32));
_iconlabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_btnpanel.AddView((android.view.View)(_iconlabel.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (12)),_w,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (45)));
_textlabel = new anywheresoftware.b4a.objects.LabelWrapper();
_textlabel.Initialize(mostCurrent.activityBA,"");
_textlabel.setText(BA.ObjectToCharSequence(_label));
_textlabel.setTextColor(_textcolor);
_textlabel.setTextSize((float) (13));
_textlabel.setTypeface(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_textlabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_btnpanel.AddView((android.view.View)(_textlabel.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (62)),_w,anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (30)));
// A transparent button on top of the panel receives the clicks
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.Initialize(mostCurrent.activityBA,_eventname);
_btn.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
_btn.setText(BA.ObjectToCharSequence(""));
// Added to _parent rather than to the panel, and added later, so it lies above the tile and
// catches taps anywhere on it.
_parent.AddView((android.view.View)(_btn.getObject()),_x,_y,_w,_h);
return "";
}
/**
 * Works entirely through JavaObject reflection: it creates a ThreadPolicy builder, calls
 * permitAll, builds the policy and installs it through StrictMode.
 */
public static String  _disablestrictmode() throws Exception{
anywheresoftware.b4j.object.JavaObject _jo = null;
anywheresoftware.b4j.object.JavaObject _builder = null;
anywheresoftware.b4j.object.JavaObject _policy = null;
anywheresoftware.b4j.object.JavaObject _strictmode = null;
// Allows network access on the main thread
_jo = new anywheresoftware.b4j.object.JavaObject();
_jo.InitializeStatic("android.os.Build.VERSION");
// SDK_INT is read reflectively and compared as a number, so the policy is installed only on API 10
// and later.
if ((double)(BA.ObjectToNumber(_jo.GetField("SDK_INT")))>9) { 
_builder = new anywheresoftware.b4j.object.JavaObject();
_builder = _builder.InitializeNewInstance("android.os.StrictMode.ThreadPolicy.Builder",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_builder.RunMethodJO("permitAll",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_policy = new anywheresoftware.b4j.object.JavaObject();
_policy = _builder.RunMethodJO("build",(Object[])(anywheresoftware.b4a.keywords.Common.Null));
_strictmode = new anywheresoftware.b4j.object.JavaObject();
_strictmode.InitializeStatic("android.os.StrictMode");
// setThreadPolicy applies to the calling thread, which here is the main thread running
// activity_create.
_strictmode.RunMethod("setThreadPolicy",new Object[]{_policy.getObject()});
 };
return "";
}
/**
 * Recreates every per-instance wrapper for the new activity, resets the connection fields and
 * flags, and sets the colour palette. Because it runs on every creation, _connectiontype and
 * _connectedprinter go back to empty until _loadsettings restores them in activity_create.
 */
public static String  _globals() throws Exception{
// New wrappers replace the previous instance's ones, so views of a destroyed activity are not
// reused.
mostCurrent._statuslabel = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._pnlstatus = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlprintersscreen = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lvbtdevices = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._etprinterip = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._etprinterport = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btntestip = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnbackprinters = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblprinterstitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._pnlipinput = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._pnlbtlist = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._rdobt = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._rdoip = new anywheresoftware.b4a.objects.CompoundButtonWrapper.RadioButtonWrapper();
mostCurrent._pnlconnectscreen = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._etorderscode = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._etapiurl = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._etinterval = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnsaveconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnbackconnect = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._pnlstartscreen = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lblrunningstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnstoppolling = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnbackstart = new anywheresoftware.b4a.objects.ButtonWrapper();
_colorbackground = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (15),(int) (15),(int) (20));
_colorsurface = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (30),(int) (30),(int) (40));
_colorconnect = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (0),(int) (200),(int) (255));
_colorstart = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (0),(int) (220),(int) (130));
_colorprinter = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (145),(int) (0));
_colorclear = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (235),(int) (59));
_colorexit = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (255),(int) (50),(int) (80));
_colortextdark = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (20),(int) (20),(int) (20));
_coloraccent = anywheresoftware.b4a.keywords.Common.Colors.ARGB(255,(int) (0),(int) (200),(int) (255));
mostCurrent._serial1 = new anywheresoftware.b4a.objects.Serial();
mostCurrent._admin = new anywheresoftware.b4a.objects.Serial.BluetoothAdmin();
_isconnected = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._connectiontype = "";
mostCurrent._connectedprinter = "";
_iptestinprogress = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._ipchecktimer = new anywheresoftware.b4a.objects.Timer();
mostCurrent._reconnectchecktimer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Ticks every 500 ms while enabled and does nothing until the printer reports the attempt done.
 * Then it stops itself, frees the test button and reports the result. A successful connect is
 * followed by a test page to the saved IP, and the toast depends on whether that print succeeded.
 */
public static String  _ipchecktimer_tick() throws Exception{
if (mostCurrent._starter._printer._lastconnectiondone) { 
mostCurrent._ipchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_iptestinprogress = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._btntestip.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btntestip.setText(BA.ObjectToCharSequence("TEST & SAVE"));
if (mostCurrent._starter._printer._lastconnectionresult) { 
_updatestatus("IP: "+mostCurrent._connectedprinter);
if (mostCurrent._starter._printer._printtestpagesync(mostCurrent._starter._printerip)) { 
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("IP printer connected & test printed!"),anywheresoftware.b4a.keywords.Common.False);
 }else {
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connected but test print failed"),anywheresoftware.b4a.keywords.Common.True);
 };
 }else {
_updatestatus("IP connection failed");
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed! Check IP and port."),anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
public static boolean  _isvalidip(String _ip) throws Exception{
String[] _parts = null;
int _i = 0;
int _num = 0;
try { 
_parts = anywheresoftware.b4a.keywords.Common.Regex.Split("\\.",_ip);
if (_parts.length!=4) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
{
final int partStep = 1;
final int partLimit = 3;
_i = (int) (0) ;
for (;_i <= partLimit ;_i = _i + partStep ) {
// Each part is parsed as a double, truncated to int and must lie in 0..255.
_num = (int) (Double.parseDouble(_parts[_i]));
if (_num<0 || _num>255) { 
if (true) return anywheresoftware.b4a.keywords.Common.False;};
 }
};
if (true) return anywheresoftware.b4a.keywords.Common.True;
 } 
       catch (Exception e14) {
			processBA.setLastException(e14);
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
/**
 * Rebuilds the device list. Each problem yields one row whose value is a marker handled by
 * lvBTDevices_ItemClick: REQUEST_BT_PERM when BLUETOOTH_CONNECT is not granted, ENABLE_BT when the
 * adapter is off, NONE with no paired devices, and ERROR when reading them throws. Otherwise each
 * paired device gives a two-line row of name and address, with the address as the row value.
 */
public static String  _loadbluetoothdevices() throws Exception{
anywheresoftware.b4a.objects.collections.Map _paireddevices = null;
int _i = 0;
String _devicename = "";
String _deviceaddress = "";
mostCurrent._lvbtdevices.Clear();
// The adapter and paired-device calls come only after the permission check passes.
if (_rp.Check("android.permission.BLUETOOTH_CONNECT")==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._lvbtdevices.AddSingleLine2(BA.ObjectToCharSequence("⚠️ Permission needed - Tap to request"),(Object)("REQUEST_BT_PERM"));
if (true) return "";
 };
if (mostCurrent._admin.IsEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._lvbtdevices.AddSingleLine2(BA.ObjectToCharSequence("⚠️ Bluetooth OFF - Tap to enable"),(Object)("ENABLE_BT"));
if (true) return "";
 };
try { 
_paireddevices = new anywheresoftware.b4a.objects.collections.Map();
_paireddevices = mostCurrent._serial1.GetPairedDevices();
// An empty map gets a single NONE row, so the list is never left blank.
if (_paireddevices.getSize()==0) { 
mostCurrent._lvbtdevices.AddSingleLine2(BA.ObjectToCharSequence("No paired devices"),(Object)("NONE"));
if (true) return "";
 };
{
final int deviceStep = 1;
// The limit is size - 1 with <=, so a map of 3 devices gives indexes 0, 1 and 2.
final int deviceLimit = (int) (_paireddevices.getSize()-1);
_i = (int) (0) ;
for (;_i <= deviceLimit ;_i = _i + deviceStep ) {
_devicename = BA.ObjectToString(_paireddevices.GetKeyAt(_i));
_deviceaddress = BA.ObjectToString(_paireddevices.GetValueAt(_i));
mostCurrent._lvbtdevices.AddTwoLines2(BA.ObjectToCharSequence(_devicename),BA.ObjectToCharSequence(_deviceaddress),(Object)(_deviceaddress));
 }
};
 } 
       catch (Exception e24) {
			processBA.setLastException(e24);
// The exception message is logged and an ERROR row is added; rows added before the failure stay in
// the list.
anywheresoftware.b4a.keywords.Common.LogImpl("36422555","Error loading paired devices: "+anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage(),0);
mostCurrent._lvbtdevices.AddSingleLine2(BA.ObjectToCharSequence("Error loading devices"),(Object)("ERROR"));
 };
return "";
}
/**
 * If settings.dat exists in the internal folder, its values replace the starter's orders code,
 * URL, printer IP, port and interval, and this module's connection type and printer. A missing key
 * falls back to a default: port "9100", interval "10", the default URL, or empty. It then fills
 * the IP fields, selects the matching radio and reports the saved printer. Without the file, only
 * the Bluetooth radio is selected.
 */
public static String  _loadsettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _props = null;
_props = new anywheresoftware.b4a.objects.collections.Map();
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.dat")) { 
_props = anywheresoftware.b4a.keywords.Common.File.ReadMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.dat");
mostCurrent._starter._orderscode = BA.ObjectToString(_props.GetDefault((Object)("ordersCode"),(Object)("")));
mostCurrent._starter._apiurl = BA.ObjectToString(_props.GetDefault((Object)("apiUrl"),(Object)("https://api.example/core/")));
mostCurrent._starter._printerip = BA.ObjectToString(_props.GetDefault((Object)("printerIP"),(Object)("")));
mostCurrent._starter._printerport = BA.ObjectToString(_props.GetDefault((Object)("printerPort"),(Object)("9100")));
mostCurrent._starter._pollinterval = BA.ObjectToString(_props.GetDefault((Object)("pollInterval"),(Object)("10")));
mostCurrent._connectiontype = BA.ObjectToString(_props.GetDefault((Object)("connectionType"),(Object)("")));
mostCurrent._connectedprinter = BA.ObjectToString(_props.GetDefault((Object)("connectedPrinter"),(Object)("")));
// An empty saved IP or port leaves the field text as created; for example, the port stays "9100".
if (mostCurrent._starter._printerip.equals("") == false) { 
mostCurrent._etprinterip.setText(BA.ObjectToCharSequence(mostCurrent._starter._printerip));};
if (mostCurrent._starter._printerport.equals("") == false) { 
mostCurrent._etprinterport.setText(BA.ObjectToCharSequence(mostCurrent._starter._printerport));};
// Any type other than "IP", including empty, selects Bluetooth, which also reloads the device
// list.
if ((_connectiontype.equals("IP"))) { 
mostCurrent._rdoip.setChecked(anywheresoftware.b4a.keywords.Common.True);
_rdoip_checkedchange(anywheresoftware.b4a.keywords.Common.True);
 }else {
mostCurrent._rdobt.setChecked(anywheresoftware.b4a.keywords.Common.True);
_rdobt_checkedchange(anywheresoftware.b4a.keywords.Common.True);
 };
// An IP type with a saved IP shows "IP saved: " plus the IP, and a BT type shows "BT: " plus the
// address. An IP type without an IP leaves the status unchanged.
if ((_connectiontype.equals("IP")) && mostCurrent._starter._printerip.equals("") == false) { 
_updatestatus("IP saved: "+mostCurrent._starter._printerip);
anywheresoftware.b4a.keywords.Common.LogImpl("37208991","IP settings loaded: "+mostCurrent._starter._printerip,0);
 }else {
if ((_connectiontype.equals("BT"))) { 
_updatestatus("BT: "+mostCurrent._connectedprinter);
 };
 };
}else {
mostCurrent._rdobt.setChecked(anywheresoftware.b4a.keywords.Common.True);
_rdobt_checkedchange(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Starts the row handler, which returns at its first WaitFor or Sleep.
 */
public static void  _lvbtdevices_itemclick(int _position,Object _value) throws Exception{
ResumableSub_lvBTDevices_ItemClick rsub = new ResumableSub_lvBTDevices_ItemClick(null,_position,_value);
rsub.resume(processBA, null);
}
/**
 * The row value decides the path. REQUEST_BT_PERM asks for BLUETOOTH_CONNECT and reloads the list
 * if it is granted. ENABLE_BT turns the adapter on, waits 2 s and reloads. NONE and ERROR do
 * nothing. Anything else is a device address to connect to. The marker paths return without
 * touching the connection.
 */
public static class ResumableSub_lvBTDevices_ItemClick extends BA.ResumableSub {
public ResumableSub_lvBTDevices_ItemClick(nortaren.shamstech.main parent,int _position,Object _value) {
this.parent = parent;
this._position = _position;
this._value = _value;
}
nortaren.shamstech.main parent;
int _position;
Object _value;
String _permission = "";
boolean _result = false;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
state = 1;
if (true) break;

case 1:
state = 10;
// The value is compared with equals, so a marker must match the string exactly.
if ((_value).equals((Object)("REQUEST_BT_PERM"))) { 
state = 3;
}if (true) break;

case 3:
state = 4;
parent._rp.CheckAndRequest(processBA,"android.permission.BLUETOOTH_CONNECT");
anywheresoftware.b4a.keywords.Common.WaitFor("activity_permissionresult", processBA, this, null);
this.state = 25;
return;
case 25:
this.state = 4;
_permission = (String) result[0];
_result = (Boolean) result[1];
if (true) break;

case 4:
this.state = 9;
// _result stays false unless the permission event reported a grant, so a denial simply ends the
// sub.
if (_result) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 9;
_loadbluetoothdevices();
 if (true) break;

case 9:
this.state = 10;
if (true) return ;
 if (true) break;

case 10:
this.state = 13;
if ((_value).equals((Object)("ENABLE_BT"))) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
parent.mostCurrent._admin.Enable();
// The paired devices are read again only after a 2 s sleep following Enable, giving the adapter
// time to switch on.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (2000));
this.state = 26;
return;
case 26:
this.state = 13;
_loadbluetoothdevices();
if (true) return ;
 if (true) break;

case 13:
this.state = 18;
// NONE and ERROR rows only carry information and end the sub without changes.
if ((_value).equals((Object)("NONE")) || (_value).equals((Object)("ERROR"))) { 
this.state = 15;
}if (true) break;

case 15:
this.state = 18;
if (true) return ;
 if (true) break;

case 18:
this.state = 19;
// The choice is made in memory before connecting. Clearing the printer IP makes the IP reconnect
// paths in resume and start skip, and both old connections are dropped first.
parent.mostCurrent._connectiontype = "BT";
parent.mostCurrent._connectedprinter = BA.ObjectToString(_value);
parent.mostCurrent._starter._printerip = "";
parent.mostCurrent._starter._printer._disconnectbluetooth();
parent.mostCurrent._starter._printer._disconnectip();
if (true) break;

case 19:
this.state = 24;
// The same address that was stored in _connectedprinter above is passed to the Bluetooth connect.
if (parent.mostCurrent._starter._printer._connectbluetooth(BA.ObjectToString(_value))) { 
this.state = 21;
}else {
this.state = 23;
}if (true) break;

case 21:
this.state = 24;
_updatestatus("BT: "+BA.ObjectToString(_value));
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Bluetooth printer selected"),anywheresoftware.b4a.keywords.Common.False);
// Only a successful connection is saved here. After a failure, the new type and address stay in
// memory and are written by the next _savesettings, for example on pause.
_savesettings();
 if (true) break;

case 23:
this.state = 24;
anywheresoftware.b4a.keywords.Common.ToastMessageShow(BA.ObjectToCharSequence("Connection failed"),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 24:
this.state = -1;
if (true) break;

            }
        }
    }
}
/**
 * Handler named after the job event; the clear-orders flow takes its job through WaitFor on the
 * same event instead.
 */
public static void  _jobdone(nortaren.shamstech.httpjob _j) throws Exception{
}
/**
 * Same polling as the test timer, for reconnects started by _reconnectsavedip. It stops itself
 * once the attempt is done and sets a connected or "(disconnected)" status, with no toast and no
 * test print.
 */
public static String  _reconnectchecktimer_tick() throws Exception{
if (mostCurrent._starter._printer._lastconnectiondone) { 
mostCurrent._reconnectchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
if (mostCurrent._starter._printer._lastconnectionresult) { 
_updatestatus("IP: "+mostCurrent._connectedprinter);
anywheresoftware.b4a.keywords.Common.LogImpl("36750214","IP reconnected successfully",0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("36750216","Reconnect failed",0);
_updatestatus("IP saved: "+mostCurrent._starter._printerip+" (disconnected)");
 };
 };
return "";
}
/**
 * Reconnects only for an IP type with a saved IP while the printer is not connected, using the
 * saved port or 9100 if it does not parse. It clears the done and result flags first and enables
 * ReconnectCheckTimer to collect the outcome.
 */
public static String  _reconnectsavedip() throws Exception{
int _port = 0;
if ((_connectiontype.equals("IP")) && mostCurrent._starter._printerip.equals("") == false) { 
if (anywheresoftware.b4a.keywords.Common.Not(mostCurrent._starter._printer._isconnected())) { 
_port = 0;
try { 
// Port parsing works as in the test button: non-numeric text falls back to 9100.
_port = (int)(Double.parseDouble(mostCurrent._starter._printerport));
 } 
       catch (Exception e7) {
			processBA.setLastException(e7);
_port = (int) (9100);
 };
anywheresoftware.b4a.keywords.Common.LogImpl("36684681","Reconnecting to: "+mostCurrent._starter._printerip+":"+BA.NumberToString(_port),0);
mostCurrent._starter._printer._lastconnectiondone = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._starter._printer._lastconnectionresult = anywheresoftware.b4a.keywords.Common.False;
mostCurrent._starter._printer._connectipwithcallback(mostCurrent._starter._printerip,_port);
mostCurrent._reconnectchecktimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
/**
 * Checked shows the device list and reloads it; unchecked shows the IP form. This is the only
 * radio handler that loads devices.
 */
public static String  _rdobt_checkedchange(boolean _checked) throws Exception{
mostCurrent._pnlbtlist.setVisible(_checked);
mostCurrent._pnlipinput.setVisible(anywheresoftware.b4a.keywords.Common.Not(_checked));
if (_checked) { 
_loadbluetoothdevices();};
return "";
}
/**
 * Mirror of the Bluetooth handler; it never loads the device list.
 */
public static String  _rdoip_checkedchange(boolean _checked) throws Exception{
mostCurrent._pnlipinput.setVisible(_checked);
mostCurrent._pnlbtlist.setVisible(anywheresoftware.b4a.keywords.Common.Not(_checked));
return "";
}
/**
 * Writes seven keys to settings.dat in the internal folder, the same keys that _loadsettings reads
 * back, replacing the whole file each time. Code, URL, IP, port and interval come from the
 * starter; type and printer come from this module.
 */
public static String  _savesettings() throws Exception{
anywheresoftware.b4a.objects.collections.Map _props = null;
_props = new anywheresoftware.b4a.objects.collections.Map();
_props.Initialize();
_props.Put((Object)("ordersCode"),(Object)(mostCurrent._starter._orderscode));
_props.Put((Object)("apiUrl"),(Object)(mostCurrent._starter._apiurl));
_props.Put((Object)("printerIP"),(Object)(mostCurrent._starter._printerip));
_props.Put((Object)("printerPort"),(Object)(mostCurrent._starter._printerport));
_props.Put((Object)("pollInterval"),(Object)(mostCurrent._starter._pollinterval));
_props.Put((Object)("connectionType"),(Object)(_connectiontype));
_props.Put((Object)("connectedPrinter"),(Object)(_connectedprinter));
// The map is written with File.WriteMap and read back by File.ReadMap in _loadsettings; every
// value put here is a string.
anywheresoftware.b4a.keywords.Common.File.WriteMap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"settings.dat",_props);
anywheresoftware.b4a.keywords.Common.LogImpl("37274507","Settings saved: IP="+mostCurrent._starter._printerip+", Type="+_connectiontype,0);
return "";
}
/**
 * Writes to the running status only while the start overlay is visible; messages sent while it is
 * hidden are dropped, not queued.
 */
public static String  _updateprintstatus(String _message) throws Exception{
if (mostCurrent._pnlstartscreen.getVisible()==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._lblrunningstatus.setText(BA.ObjectToCharSequence(_message));
 };
return "";
}
/**
 * Writes the status bar at the bottom of the main screen, the single line that the flows above use
 * for progress and results.
 */
public static String  _updatestatus(String _message) throws Exception{
mostCurrent._statuslabel.setText(BA.ObjectToCharSequence(_message));
return "";
}
}
