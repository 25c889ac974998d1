/*
 * Runs as a background Android service that polls an orders web API on a timer, turns each
 * returned order into a rendered PNG receipt, queues orders not seen before and prints them
 * through the printer held in _printer, then reports the printed ids back to the server. A poll
 * starts in _pollfororders, and _jobdone hands the JSON reply to _processordersjson. That sub
 * builds text with _createreceipttext, renders it with _createreceiptimagesync, adds new orders to
 * _pendingorders and starts the resumable print routine. Static fields hold the shared state: the
 * queue, the printed-order map and _printinprogress, which makes timer polls and new print runs
 * stand aside while a print run is active. _service_create initializes the timers and collections
 * the other subs rely on.
 */
package nortaren.shamstech;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

/**
 * Android service whose lifecycle callbacks forward to named script subs through processBA. All
 * order-handling state is static, so it belongs to the process rather than to a service instance.
 */
public class starter extends Service {

    /**
     * Manifest-level receiver that starts this service. The triggering intent travels inside the
     * start intent under the b4a_internal_intent extra, so the service can recover it later.
     */
    public static class starter_BR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BA.LogInfo("** Receiver (starter) OnReceive **");
            android.content.Intent in = new android.content.Intent(context, starter.class);
            if (intent != null)
                in.putExtra("b4a_internal_intent", intent);
            // The helper starts the service from a receiver context, where a plain startService
            // call can be refused on newer Android versions.
            ServiceHelper.StarterHelper.startServiceFromReceiver(context, in, true, BA.class);
        }
    }
    /**
     * Base URL of the orders API. _startpolling replaces it, and a trailing slash is added when
     * request URLs are built if it is missing.
     */
    public static String _apiurl = "";
    public static Map _currentorderdata;
    public static List _currentorderids;
    public static boolean _isreconnecting;
    /**
     * Maps an order number to the DateTime.Now value (milliseconds) at which it was cut.
     * _processordersjson skips numbers found here, and _cleanoldorders trims it.
     */
    public static Map _lastprintedorders;
    /**
     * Per-site code that is put into request URLs and into the X-Orders-Code header. While it is
     * empty, _pollfororders sends nothing.
     */
    public static String _orderscode = "";
    /**
     * Queue of plain maps with the keys id, number, data, imageFile and addedTime, filled by
     * _processordersjson and emptied at the end of each print run.
     */
    public static List _pendingorders;
    public static boolean _pollingenabled;
    public static String _pollinterval = "";
    public static printermanager _printer;
    public static String _printerip = "";
    public static String _printerport = "";
    /**
     * Set while a print run is active. _polltimer_tick and _printpendingorder both return early
     * while it is true.
     */
    public static boolean _printinprogress;
    public static Timer _printtimer;
    public static Timer _reconnecttimer;
    public static boolean _showprices;
    public static Timer _timer;
    /**
     * Latest service instance; _service_start reads its ServiceHelper through this reference.
     */
    static starter mostCurrent;
    public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
        return starter.class;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // The BA context is created only once per process. A later onCreate in the same process
        // reuses it and only rebinds the service object.
        if (processBA == null) {
            processBA = new BA(this, null, null, "nortaren.shamstech", "nortaren.shamstech.starter");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Runs the main module's process-global initializer by reflection, so shared
                // globals exist before any sub of this service runs. Any failure aborts creation
                // with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name. raiseEvent and the htSubs lookup in handleStart
            // depend on this table.
            processBA.loadHtSubs(this.getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "nortaren.shamstech.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("*** Service (starter) Create ***");
        processBA.raiseEvent(null, "service_create");
        processBA.runHook("oncreate", this, null);
        // When the helper reports that the start was not expected, the service stops itself right
        // after creation.
        if (!ServiceHelper.StarterHelper.runWaitForLayouts()) {
            BA.LogInfo("stopping spontaneous created service");
            stopSelf();
        }
    }

    @Override
		public void onStart(android.content.Intent intent, int startId) {
        // The deprecated callback is routed to onStartCommand with zero flags and startId, so both
        // entry points share one path.
        onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
        // The helper receives a runnable that delivers the start. When it returns false, a
        // wait-for-layout runnable is queued instead, which raises service_create before the start
        // event and then removes itself from the wait list.
        if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {

            @Override
            public void run() {
                handleStart(intent);
            }
        }));
        else {
            ServiceHelper.StarterHelper.addWaitForLayout (new Runnable() {

                @Override
                public void run() {
                    processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (starter) Create **");
                    processBA.raiseEvent(null, "service_create");
                    handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_NOT_STICKY tells Android not to recreate the service on its own after the process
        // is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        processBA.raiseEvent(null, "service_taskremoved");
            
    }
    private void handleStart(android.content.Intent intent) {
        BA.LogInfo("** Service (starter) Start **");
        // service_start is optional. Its parameter count decides whether the starting intent,
        // unwrapped by the helper, is passed along; _service_start below takes one.
        java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
        if (startEvent != null) {
            if (startEvent.getParameterTypes().length > 0) {
                anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
                processBA.raiseEvent(null, "service_start", iw);
            }
            else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }
    
    @Override
    public void onTimeout(int startId) {
        BA.LogInfo("** Service (starter) Timeout **");
        // The Android timeout callback is exposed to script code as a map with a single StartId
        // entry.
        anywheresoftware.b4a.objects.collections.Map m = new anywheresoftware.b4a.objects.collections.Map();
        m.Initialize();
        m.Put("StartId", startId);
        processBA.raiseEvent(null, "service_timeout", m);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // No script event is raised here, so _service_destroy is not called from this callback.
        BA.LogInfo("** Service (starter) Destroy (ignored)**");
    }
    @Override
    public android.os.IBinder onBind(android.content.Intent intent) {
        // Returning null means clients cannot bind to this service; it is only started.
        return null;
    }
public anywheresoftware.b4a.keywords.Common __c = null;
public main _main = null;
public httputils2service _httputils2service = null;
// Once more than 100 printed orders are remembered, forget the oldest one.
public static String  _cleanoldorders() throws Exception{
long _oldesttime = 0L;
String _oldestorder = "";
Object _ordernum = null;
long _ordertime = 0L;
// At most one entry is removed per call, and only when the map holds more than 100. For example,
// with 101 entries, the one with the smallest stored time is dropped, leaving 100.
if (_lastprintedorders.getSize()>100) { 
// The search starts from the current time, so only entries stamped strictly earlier than now can
// be chosen as the oldest.
_oldesttime = anywheresoftware.b4a.keywords.Common.DateTime.getNow();
_oldestorder = "";
{
final anywheresoftware.b4a.BA.IterableList keys = _lastprintedorders.Keys();
final int keyCount = keys.getSize()
;int keyIndex = 0;
;
for (; keyIndex < keyCount;keyIndex++){
_ordernum = keys.Get(keyIndex);
_ordertime = BA.ObjectToLongNumber(_lastprintedorders.Get(_ordernum));
if (_ordertime<_oldesttime) { 
_oldestorder = BA.ObjectToString(_ordernum);
_oldesttime = _ordertime;
 };
 }
};
// An empty name means no older entry was found, and nothing is removed.
if ((_oldestorder).equals("") == false) { 
_lastprintedorders.Remove((Object)(_oldestorder));
 };
 };
return "";
}
/**
 * Renders receipt text into a 384-pixel-wide PNG in the internal directory, named filename plus
 * .png. It returns True only when the saved file exceeds 1000 bytes; every exception is logged and
 * turned into False.
 */
public static boolean  _createreceiptimagesync(String _textreceipt,String _filename) throws Exception{
CanvasWrapper.BitmapWrapper _bmp = null;
CanvasWrapper _canvas = null;
anywheresoftware.b4a.objects.collections.List _lines = null;
int _y = 0;
String _line = "";
anywheresoftware.b4a.keywords.constants.TypefaceWrapper _font = null;
int _fontsize = 0;
anywheresoftware.b4a.objects.collections.List _wrappedlines = null;
int _linespacing = 0;
String _wline = "";
String _datetime = "";
String[] _splitlines = null;
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
long _filesize = 0L;
int _totalheight = 0;
int _i = 0;
int _j = 0;
// Each line is trimmed, and lines that are empty or read "null" in any letter case are dropped.
// The blank lines that end the text from _createreceipttext therefore never reach the image.
try { _splitlines = anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,_textreceipt);
_lines = new anywheresoftware.b4a.objects.collections.List();
_lines.Initialize();
{
final int splitStep = 1;
final int splitLimit = (int) (_splitlines.length-1);
_j = (int) (0) ;
for (;_j <= splitLimit ;_j = _j + splitStep ) {
_line = _splitlines[_j].trim();
if ((_line).equals("") == false && (_line.toLowerCase()).equals("null") == false) { 
_lines.Add((Object)(_line));
 };
 }
};
// First pass: measure the bitmap height.
_totalheight = (int) (45);
{
// The measurement pass picks font sizes much as drawing does, but lines containing TYPE: or TAX
// are measured at 16 and drawn at 10. Separators count as one wrapped line of 4 + 20 = 24 pixels
// yet advance only 10 when drawn, so the measured height leaves some spare space.
final int measureStep = 1;
final int measureLimit = (int) (_lines.getSize()-1);
_i = (int) (0) ;
for (;_i <= measureLimit ;_i = _i + measureStep ) {
_line = BA.ObjectToString(_lines.Get(_i));
_fontsize = 0;
if (_line.contains("ORDER:")) { 
_fontsize = (int) (14);
 }else if(_line.contains("TOTAL:")) { 
_fontsize = (int) (12);
 }else if(_line.startsWith("=") || _line.startsWith("-")) { 
_fontsize = (int) (4);
 }else {
_fontsize = (int) (16);
 };
_wrappedlines = new anywheresoftware.b4a.objects.collections.List();
// The width argument is 384 minus 15 pixels of margin on each side. Wrapping itself is decided by
// character count in _wraplinefast.
_wrappedlines = _wraplinefast(_line,(int) (384-30),_fontsize);
// Each wrapped line takes its font size plus 20 pixels. For example, "ORDER: 1234" fits on one
// line at size 14 and adds 34 to the starting 45.
_linespacing = (int) (_fontsize+20);
_totalheight = (int) (_totalheight+(_wrappedlines.getSize()*_linespacing));
 }
};
_bmp = new CanvasWrapper.BitmapWrapper();
// Ten pixels are added below the measured height. The bitmap is mutable so the canvas can draw
// onto it.
_bmp.InitializeMutable((int) (384),(int) (_totalheight+10));
_canvas = new CanvasWrapper();
_canvas.Initialize2((android.graphics.Bitmap)(_bmp.getObject()));
_canvas.DrawColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_font = new anywheresoftware.b4a.keywords.constants.TypefaceWrapper();
_font.setObject(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
// Drawing starts at y = 35, above the 45 pixels reserved during measurement.
_y = (int) (35);
// Second pass: draw the lines; separator lines become horizontal rules.
{
final int drawStep = 1;
final int drawLimit = (int) (_lines.getSize()-1);
_i = (int) (0) ;
for (;_i <= drawLimit ;_i = _i + drawStep ) {
_line = BA.ObjectToString(_lines.Get(_i));
if (_line.contains("ORDER:")) { 
_font.setObject(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_fontsize = (int) (14);
 }else if(_line.contains("TOTAL:")) { 
_font.setObject(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_fontsize = (int) (12);
 }else if(_line.startsWith("=") || _line.startsWith("-")) { 
// A line starting with = or - is replaced by a one-pixel black rule from x = 15 to x = 369, and
// its text is not drawn.
_canvas.DrawLine((float) (15),(float) (_y),(float) (384-15),(float) (_y),anywheresoftware.b4a.keywords.Common.Colors.Black,(float) (1));
_y = (int) (_y+10);
if (true) continue;
 }else if(_line.contains("TYPE:") || _line.contains("TAX") || _line.contains("SUBTOTAL:")) { 
_font.setObject(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD);
_fontsize = (int) (10);
 }else {
_font.setObject(anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT);
_fontsize = (int) (16);
 };
_wrappedlines = new anywheresoftware.b4a.objects.collections.List();
_wrappedlines = _wraplinefast(_line,(int) (384-30),_fontsize);
{
final int wrapStep = 1;
final int wrapLimit = (int) (_wrappedlines.getSize()-1);
_j = (int) (0) ;
for (;_j <= wrapLimit ;_j = _j + wrapStep ) {
_wline = BA.ObjectToString(_wrappedlines.Get(_j));
// Text is centred on x = 192 with its baseline at y plus the font size. With y = 35 and size 14,
// the baseline is 49, and the next line starts at 35 + 14 + 20 = 69.
_canvas.DrawText(processBA,_wline,(float) (384/(double)2),(int) (_y+_fontsize),_font.getObject(),(float) (_fontsize),anywheresoftware.b4a.keywords.Common.Colors.Black,Paint.Align.CENTER);
_y = (int) (_y+_fontsize+20);
 }
};
 }
};
_datetime = "";
// These setters change the date and time formats used by later DateTime calls anywhere in the
// process, not only in this sub.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd");
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("hh:mm a");
_datetime = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())+" "+anywheresoftware.b4a.keywords.Common.DateTime.Time(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// The footer is a 12-point timestamp and a small bold label, both placed below the last receipt
// line.
_canvas.DrawText(processBA,_datetime,(float) (384/(double)2),(int) (_y+10),anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT,(float) (12),anywheresoftware.b4a.keywords.Common.Colors.Black,Paint.Align.CENTER);
_y = (int) (_y+35);
_canvas.DrawText(processBA,"ORDER DESK",(float) (384/(double)2),_y,anywheresoftware.b4a.keywords.Common.Typeface.DEFAULT_BOLD,(float) (8),anywheresoftware.b4a.keywords.Common.Colors.Black,Paint.Align.CENTER);
// Any earlier file with the same name is deleted first, so a failed write cannot leave a stale
// receipt that passes the size check below.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename+".png")) { 
anywheresoftware.b4a.keywords.Common.File.Delete(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename+".png");
 };
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename+".png",anywheresoftware.b4a.keywords.Common.False);
// The bitmap is written as a PNG and the stream is flushed and closed before the file size is read
// back.
_bmp.WriteToStream((java.io.OutputStream)(_out.getObject()),(int) (100),Bitmap.CompressFormat.PNG);
_out.Flush();
_out.Close();
// A valid receipt image is expected to be larger than 1000 bytes.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename+".png")) { 
_filesize = anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_filename+".png");
if (_filesize>1000) { 
anywheresoftware.b4a.keywords.Common.LogImpl("31441893","✅ Receipt image created: "+_filename+".png ("+BA.NumberToString(_filesize)+" bytes)",0);
return anywheresoftware.b4a.keywords.Common.True;
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("31441896","❌ Image file too small: "+BA.NumberToString(_filesize)+" bytes",0);
return anywheresoftware.b4a.keywords.Common.False;
 }
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("31441900","❌ Image file not found after save",0);
return anywheresoftware.b4a.keywords.Common.False;
 }
 } 
       catch (Exception e2) {
			processBA.setLastException(e2);
anywheresoftware.b4a.keywords.Common.LogImpl("31441905","CreateReceiptImageSync error: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
return anywheresoftware.b4a.keywords.Common.False;
 }
}
/**
 * Builds the receipt as CRLF-separated text in a fixed layout: an ORDER line, a table or car line,
 * one block per item, optional price totals and notes. Separator lines made of = and - are later
 * drawn as rules by _createreceiptimagesync.
 */
public static String  _createreceipttext(anywheresoftware.b4a.objects.collections.Map _orderdata) throws Exception{
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
anywheresoftware.b4a.objects.collections.List _items = null;
anywheresoftware.b4a.objects.collections.Map _item = null;
int _i = 0;
String _namear = "";
String _nameen = "";
int _qty = 0;
String _sizear = "";
String _sizeen = "";
String _notes = "";
String _currency = "";
String _ordertype = "";
String _tableorcar = "";
String _subtotal = "";
String _taxrate = "";
String _taxamount = "";
String _total = "";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
// This writes the shared _showprices field, not a local. The value left behind is the last order's
// show_prices flag, or False if the key is missing.
_showprices = anywheresoftware.b4a.keywords.Common.False;
if (_orderdata.ContainsKey((Object)("show_prices"))) { 
_showprices = BA.ObjectToBoolean(_orderdata.Get((Object)("show_prices")));
 };
_currency = "OMR";
if (_orderdata.ContainsKey((Object)("currency"))) { 
_currency = BA.ObjectToString(_orderdata.Get((Object)("currency")));
 };
_sb.Append("ORDER: ").Append(BA.ObjectToString(_orderdata.Get((Object)("order_number")))).Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("=========================================").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_ordertype = BA.ObjectToString(_orderdata.Get((Object)("type")));
_tableorcar = BA.ObjectToString(_orderdata.Get((Object)("table_or_car")));
// Only the exact type string "table" gives a TABLE line; any other value, including a missing one,
// is printed as CAR.
if ((_ordertype).equals("table")) { 
_sb.Append("TABLE - ").Append(_tableorcar).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
_sb.Append("CAR - ").Append(_tableorcar).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
_sb.Append("-----------------------------------------").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_items = new anywheresoftware.b4a.objects.collections.List();
_items.Initialize();
_items.setObject((java.util.List)(_orderdata.Get((Object)("items"))));
{
final int itemStep = 1;
final int itemLimit = (int) (_items.getSize()-1);
_i = (int) (0) ;
for (;_i <= itemLimit ;_i = _i + itemStep ) {
_item = new anywheresoftware.b4a.objects.collections.Map();
_item.Initialize();
_item.setObject((java.util.Map)(_items.Get(_i)));
_namear = BA.ObjectToString(_item.Get((Object)("name_ar")));
_nameen = BA.ObjectToString(_item.Get((Object)("name_en")));
_qty = (int) (BA.ObjectToNumber(_item.Get((Object)("quantity"))));
// Size and note fields go through _safestring, so missing values and the text "null" are treated
// as empty and their lines are left out.
_sizear = _safestring(_item.Get((Object)("size_ar")));
_sizeen = _safestring(_item.Get((Object)("size_en")));
_notes = _safestring(_item.Get((Object)("notes")));
_sb.Append(_namear).Append(" | ").Append(_nameen).Append(anywheresoftware.b4a.keywords.Common.CRLF);
// Sizes are joined with " | " when both languages are present; otherwise whichever one exists is
// printed alone.
if ((_sizear).equals("") == false || (_sizeen).equals("") == false) { 
if ((_sizear).equals("") == false && (_sizeen).equals("") == false) { 
_sb.Append(_sizear).Append(" | ").Append(_sizeen).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else if((_sizear).equals("") == false) { 
_sb.Append(_sizear).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else if((_sizeen).equals("") == false) { 
_sb.Append(_sizeen).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
 };
if (_showprices) { 
_sb.Append(BA.ObjectToString(_item.Get((Object)("total_price")))).Append(" ").Append(_currency).Append(" X ").Append(BA.NumberToString(_qty)).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }else {
_sb.Append("X ").Append(BA.NumberToString(_qty)).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
if ((_notes).equals("") == false) { 
_sb.Append(_notes).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
_sb.Append("-----------------------------------------").Append(anywheresoftware.b4a.keywords.Common.CRLF);
 }
};
if (_showprices) { 
_subtotal = BA.ObjectToString(_orderdata.Get((Object)("subtotal")));
_taxrate = BA.ObjectToString(_orderdata.Get((Object)("tax_rate")));
_taxamount = BA.ObjectToString(_orderdata.Get((Object)("tax_amount")));
_total = BA.ObjectToString(_orderdata.Get((Object)("total")));
_sb.Append("SUBTOTAL: ").Append(_subtotal).Append(" ").Append(_currency).Append(anywheresoftware.b4a.keywords.Common.CRLF);
// The tax line keeps the "TAX (" prefix, which the image renderer matches to draw it in a small
// bold font.
_sb.Append("TAX (").Append(_taxrate).Append("%): ").Append(_taxamount).Append(" ").Append(_currency).Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append("TOTAL: ").Append(_total).Append(" ").Append(_currency).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
_notes = _safestring(_orderdata.Get((Object)("notes")));
if ((_notes).equals("") == false) { 
_sb.Append("-----------------------------------------").Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append(_notes).Append(anywheresoftware.b4a.keywords.Common.CRLF);
 };
// The two trailing blank lines are dropped again by the image renderer's empty-line filter.
_sb.Append(anywheresoftware.b4a.keywords.Common.CRLF);
_sb.Append(anywheresoftware.b4a.keywords.Common.CRLF);
return _sb.ToString();
}
/**
 * Linear scan of the queue that compares each entry's number value with the given order number
 * using equals. It returns True at the first match and False for an empty queue.
 */
public static boolean  _isorderpending(String _ordernumber) throws Exception{
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _pendingorder = null;
{
final int pendingStep = 1;
final int pendingLimit = (int) (_pendingorders.getSize()-1);
_i = (int) (0) ;
for (;_i <= pendingLimit ;_i = _i + pendingStep ) {
_pendingorder = new anywheresoftware.b4a.objects.collections.Map();
_pendingorder.Initialize();
_pendingorder.setObject((java.util.Map)(_pendingorders.Get(_i)));
if ((_pendingorder.Get((Object)("number"))).equals((Object)(_ordernumber))) { 
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
 }
};
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * Callback for every HttpJob whose target is this service. Only PollJob results are processed;
 * MarkPrinted jobs fall straight through to release.
 */
public static String  _jobdone(httpjob _job) throws Exception{
String _response = "";
if ((_job._jobname).equals("PollJob")) { 
if (_job._success) { 
// A successful poll hands the body to _processordersjson, which parses, queues and starts
// printing.
_response = _job._getstring();
anywheresoftware.b4a.keywords.Common.LogImpl("3851972","Response length: "+BA.NumberToString(_response.length()),0);
_processordersjson(_response);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("3851975","Poll error: "+_job._errormessage,0);
// Try to reconnect a disconnected network printer once per failure.
if ((_printer._printerip).equals("") == false && anywheresoftware.b4a.keywords.Common.Not(_printer._isconnected()) && anywheresoftware.b4a.keywords.Common.Not(_isreconnecting)) { 
// _isreconnecting blocks a second reconnect attempt until _reconnecttimer_tick sees the printer
// report a finished attempt. The two result flags are cleared first so the tick cannot read an
// outcome left from an earlier attempt.
_isreconnecting = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.LogImpl("3851978","Attempting automatic IP reconnect...",0);
_printer._lastconnectiondone = anywheresoftware.b4a.keywords.Common.False;
_printer._lastconnectionresult = anywheresoftware.b4a.keywords.Common.False;
_printer._reconnectip();
_reconnecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 };
 };
 };
// Every job is released once handled.
_job._release();
return "";
}
/**
 * Posts the ids of orders that were just cut to the markOrdersPrinted action. An empty list sends
 * nothing, and every exception is logged rather than thrown.
 */
public static String  _markordersasprinted(anywheresoftware.b4a.objects.collections.List _ordernumbers) throws Exception{
httpjob _job = null;
String _url = "";
anywheresoftware.b4a.keywords.StringBuilderWrapper _sb = null;
int _i = 0;
String _jsondata = "";
if (_ordernumbers.getSize()==0) { 
if (true) return "";};
try { _job = new httpjob();
_job._initialize(processBA,"MarkPrinted",starter.getObject());
_url = _apiurl;
if (anywheresoftware.b4a.keywords.Common.Not(_url.endsWith("/"))) { 
_url = _url+"/";};
// For example, with code "abc", the URL becomes the base URL followed by
// api.php?orders_abc&action=markOrdersPrinted.
_url = _url+"api.php?orders_"+_orderscode+"&action=markOrdersPrinted";
_sb = new anywheresoftware.b4a.keywords.StringBuilderWrapper();
_sb.Initialize();
_sb.Append("{");
// Chr(34) is the double quote character. With ids 7 and 9, the loop produces the body
// {"order_ids":[7,9]}, with the ids left unquoted.
_sb.Append(BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (34)))+"order_ids"+BA.ObjectToString(anywheresoftware.b4a.keywords.Common.Chr((int) (34)))+":[");
{
final int idStep = 1;
final int idLimit = (int) (_ordernumbers.getSize()-1);
_i = (int) (0) ;
for (;_i <= idLimit ;_i = _i + idStep ) {
if (_i>0) { 
_sb.Append(",");};
_sb.Append(BA.ObjectToString(_ordernumbers.Get(_i)));
 }
};
_sb.Append("]}");
_jsondata = _sb.ToString();
anywheresoftware.b4a.keywords.Common.LogImpl("31376280","Marking printed JSON: "+_jsondata,0);
_job._postbytes(_url,_jsondata.getBytes("UTF-8"));
// The content type and header are set after PostBytes; HttpUtils2 submits the request only after
// the current sub returns, so these values still go out with it.
_job._getrequest().SetContentType("application/json");
_job._getrequest().SetHeader("X-Orders-Code",_orderscode);
 } 
       catch (Exception e21) {
			processBA.setLastException(e21);
anywheresoftware.b4a.keywords.Common.LogImpl("31376291","Error in MarkOrdersAsPrinted: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
 };
return "";
}
/**
 * Called by name through CallSubDelayed2 from the print routine, so marking runs as a separate
 * message after the print run has finished.
 */
public static String  _markordersasprinteddelayed(anywheresoftware.b4a.objects.collections.List _ordernumbers) throws Exception{
_markordersasprinted(_ordernumbers);
return "";
}
/**
 * Starts a GET for the getOrdersText action. The reply arrives later in _jobdone under the job
 * name PollJob, and nothing is sent while _orderscode is empty.
 */
public static String  _pollfororders() throws Exception{
httpjob _job = null;
String _url = "";
if ((_orderscode).equals("")) { 
if (true) return "";};
_job = new httpjob();
_job._initialize(processBA,"PollJob",starter.getObject());
_url = _apiurl;
if (anywheresoftware.b4a.keywords.Common.Not(_url.endsWith("/"))) { 
_url = _url+"/";
 };
_url = _url+"api.php?orders_"+_orderscode+"&action=getOrdersText";
anywheresoftware.b4a.keywords.Common.LogImpl("3786442","Polling URL: "+_url,0);
_job._download(_url);
_job._getrequest().SetHeader("X-Orders-Code",_orderscode);
_job._getrequest().SetHeader("Accept","application/json; charset=utf-8");
return "";
}
/**
 * Tick handler of the timer named PollTimer. It polls only while polling is enabled and no print
 * run is active, so each poll result meets an idle printer.
 */
public static String  _polltimer_tick() throws Exception{
if (anywheresoftware.b4a.keywords.Common.Not(_pollingenabled)) { 
if (true) return "";};
if (_printinprogress) { 
anywheresoftware.b4a.keywords.Common.LogImpl("3720899","Polling skipped - print in progress",0);
if (true) return "";
 };
_pollfororders();
return "";
}
/**
 * Starts the print routine. The call returns to its caller at the routine's first Sleep, while the
 * rest continues later on the main thread.
 */
public static void  _printpendingorder() throws Exception{
ResumableSub_PrintPendingOrder rsub = new ResumableSub_PrintPendingOrder(null);
rsub.resume(processBA, null);
}
/**
 * Resumable print run written as a state machine: state holds the next step, and each Sleep
 * returns and later re-enters resume at the stored state. catchState names the step that handles
 * an exception; 0 means exceptions propagate.
 */
public static class ResumableSub_PrintPendingOrder extends BA.ResumableSub {
public ResumableSub_PrintPendingOrder(nortaren.shamstech.starter parent) {
this.parent = parent;
}
nortaren.shamstech.starter parent;
anywheresoftware.b4a.objects.collections.List _orderstoprint = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _ordermap = null;
String _ordernumber = "";
anywheresoftware.b4a.objects.collections.Map _orderdata = null;
int _orderid = 0;
String _imagefile = "";
boolean _imageready = false;
int _retrycount = 0;
long _filesize = 0L;
CanvasWrapper.BitmapWrapper _bmp = null;
int _printedcount = 0;
anywheresoftware.b4a.objects.collections.List _ids = null;
int _id = 0;
int collectStep;
int collectLimit;
int printStep;
int printLimit;
anywheresoftware.b4a.BA.IterableList idGroup;
int idIndex;
int idGroupLen;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        try {
            while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// An empty queue ends the run at once. _printinprogress is not touched on this path.
if (parent._pendingorders.getSize()==0) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
anywheresoftware.b4a.keywords.Common.LogImpl("31114114","No pending orders to print",0);
return;

case 4:
this.state = 7;
// Calls that arrive while another run is sleeping stop here. Their queued orders are picked up by
// the active run's copy only if they were queued before that copy was made.
if (parent._printinprogress) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.LogImpl("31114119","Print already in progress, waiting...",0);
return;

case 7:
this.state = 8;
_orderstoprint = new anywheresoftware.b4a.objects.collections.List();
_orderstoprint.Initialize();
if (true) break;

case 8:
// copy the queue before printing
this.collectStep = 1;
this.collectLimit = (int) (parent._pendingorders.getSize()-1);
_i = (int) (0) ;
this.state = 54;
if (true) break;

case 10:
this.state = 55;
_ordermap = new anywheresoftware.b4a.objects.collections.Map();
_ordermap.Initialize();
_ordermap.setObject((java.util.Map)(parent._pendingorders.Get(_i)));
// The copy holds the same map objects as the queue. Entries added later stay out of this run.
_orderstoprint.Add((Object)(_ordermap.getObject()));
if (true) break;

case 11:
this.state = 12;
anywheresoftware.b4a.keywords.Common.LogImpl("31114131","Printing "+BA.NumberToString(_orderstoprint.getSize())+" order(s)",0);
// The flag is raised before any Sleep, so from here on timer polls and new print runs stand aside
// until state 53 or the disconnect exit clears it.
parent._printinprogress = anywheresoftware.b4a.keywords.Common.True;
// Ids from the previous run are discarded, so the list only gathers orders cut in this run.
parent._currentorderids.Clear();
if (true) break;

case 12:
this.state = 15;
if (anywheresoftware.b4a.keywords.Common.Not(parent._printer._isconnected())) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
anywheresoftware.b4a.keywords.Common.LogImpl("31114138","ERROR: Printer not connected!",0);
// With no connection, the run ends with the queue untouched, so the same orders are tried again on
// the next call.
parent._printinprogress = anywheresoftware.b4a.keywords.Common.False;
return;

case 15:
this.printStep = 1;
this.printLimit = (int) (_orderstoprint.getSize()-1);
_i = (int) (0) ;
this.state = 56;
if (true) break;

case 17:
this.state = 18;
_ordermap = new anywheresoftware.b4a.objects.collections.Map();
_ordermap.Initialize();
_ordermap.setObject((java.util.Map)(_orderstoprint.Get(_i)));
_ordernumber = BA.ObjectToString(_ordermap.Get((Object)("number")));
_orderdata = new anywheresoftware.b4a.objects.collections.Map();
_orderdata.Initialize();
_orderdata.setObject((java.util.Map)(_ordermap.Get((Object)("data"))));
_orderid = (int) (BA.ObjectToNumber(_ordermap.Get((Object)("id"))));
// The file name was stored by _processordersjson with the .png extension already attached.
_imagefile = BA.ObjectToString(_ordermap.Get((Object)("imageFile")));
anywheresoftware.b4a.keywords.Common.LogImpl("31114153","Printing: "+_ordernumber+" (ID: "+BA.NumberToString(_orderid)+")",0);
_imageready = anywheresoftware.b4a.keywords.Common.False;
_retrycount = (int) (0);
if (true) break;

case 18:
// wait up to 20 x 100 ms for the receipt image
this.state = 29;
if (_retrycount<20) {
this.state = 20;
}
if (true) break;

case 20:
this.state = 21;
if (true) break;

case 21:
this.state = 28;
// The image counts as ready only when it exists and exceeds 1000 bytes, the same threshold
// _createreceiptimagesync uses. Otherwise the loop sleeps 100 ms and retries, for at most about
// two seconds.
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_imagefile)) { 
this.state = 23;
}if (true) break;

case 23:
this.state = 24;
_filesize = anywheresoftware.b4a.keywords.Common.File.Size(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_imagefile);
if (true) break;

case 24:
this.state = 27;
if (_filesize>1000) { 
this.state = 26;
}if (true) break;

case 26:
_imageready = anywheresoftware.b4a.keywords.Common.True;
this.state = 29;
if (true) break;

case 27:
this.state = 28;
if (true) break;

case 28:
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 58;
return;

case 58:
this.state = 18;
anywheresoftware.b4a.keywords.Common.DoEvents();
_retrycount = (int) (_retrycount+1);
if (true) break;

case 29:
if (_imageready) { 
this.state = 31;
}else {
this.state = 43;
}if (true) break;

case 31:
this.state = 32;
if (true) break;

case 32:
// From here until state 41 resets it, an exception while loading or printing jumps to state 40,
// logs the error and moves on to the next order.
this.catchState = 40;
this.state = 34;
if (true) break;

case 34:
this.state = 35;
this.catchState = 40;
_bmp = new CanvasWrapper.BitmapWrapper();
_bmp = anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),_imagefile);
if (true) break;

case 35:
this.state = 38;
if (_bmp== null) { 
this.state = 37;
}if (true) break;

case 37:
anywheresoftware.b4a.keywords.Common.LogImpl("31114178","ERROR: Failed to load bitmap for "+_ordernumber,0);
// A bitmap that fails to load skips this order without marking it printed.
this.state = 57;
if (true) break;

case 38:
parent._printer._centeralign();
// Short pauses follow each printer command: 100 ms after alignment, 200 ms after the bitmap and
// 800 ms after the cut. These give the printer time to act before the next command.
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (100));
this.state = 59;
return;

case 59:
this.state = 41;
anywheresoftware.b4a.keywords.Common.DoEvents();
parent._printer._printbitmap(_bmp,(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (200));
this.state = 60;
return;

case 60:
this.state = 41;
anywheresoftware.b4a.keywords.Common.DoEvents();
parent._printer._cutpaper();
anywheresoftware.b4a.keywords.Common.Sleep(processBA,this,(int) (800));
this.state = 61;
return;

case 61:
this.state = 41;
anywheresoftware.b4a.keywords.Common.DoEvents();
anywheresoftware.b4a.keywords.Common.LogImpl("31114197","Printed: "+_ordernumber,0);
// Only an order that reached the cut is remembered here and passed to _markordersasprinted. This
// map is what stops _processordersjson from queueing it again.
parent._lastprintedorders.Put((Object)(_ordernumber),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
parent._currentorderids.Add((Object)(_orderid));
if (true) break;

case 40:
this.state = 41;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.LogImpl("31114201","ERROR in PrintOrder "+_ordernumber+": "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
if (true) break;

case 41:
this.state = 44;
this.catchState = 0;
if (true) break;

case 43:
this.state = 44;
// Orders whose image never became ready are logged and skipped, so they are not recorded as
// printed.
anywheresoftware.b4a.keywords.Common.LogImpl("31114204","ERROR: Image not ready: "+_imagefile,0);
if (true) break;

case 44:
this.state = 57;
if (true) break;

case 45:
this.state = 46;
// The queue is emptied even for orders that failed in this run. Because those orders are missing
// from _lastprintedorders, a later poll that returns them again queues them anew.
_printedcount = parent._pendingorders.getSize();
parent._pendingorders.Clear();
if (true) break;

case 46:
this.state = 53;
if (parent._currentorderids.getSize()>0) { 
this.state = 48;
}if (true) break;

case 48:
this.state = 49;
// The ids are copied into a fresh list. A later Clear of _currentorderids at the start of the next
// run therefore cannot empty the list the delayed call receives.
_ids = new anywheresoftware.b4a.objects.collections.List();
_ids.Initialize();
if (true) break;

case 49:
idGroup = parent._currentorderids;
idIndex = 0;
idGroupLen = idGroup.getSize();
this.state = 62;
if (true) break;

case 51:
this.state = 63;
_ids.Add((Object)(_id));
if (true) break;

case 52:
this.state = 53;
// The report is sent only when at least one order reached the cut in this run.
anywheresoftware.b4a.keywords.Common.CallSubDelayed2(processBA,starter.getObject(),"MarkOrdersAsPrintedDelayed",(Object)(_ids));
if (true) break;

case 53:
this.state = -1;
anywheresoftware.b4a.keywords.Common.LogImpl("31114221","Printed "+BA.NumberToString(_printedcount)+" order(s) total",0);
// Clearing the flag here lets the next timer tick poll again and the next call start a new run.
parent._printinprogress = anywheresoftware.b4a.keywords.Common.False;
if (true) break;

case 54:
this.state = 11;
// Loop test for copying the queue: with three queued orders, the limit is 2, so states 10 and 55
// run for indexes 0, 1 and 2 before state 11.
if ((this.collectStep > 0 && _i <= this.collectLimit) || (this.collectStep < 0 && _i >= this.collectLimit)) this.state = 10;
if (true) break;

case 55:
this.state = 54;
_i = ((int)(0 + _i + this.collectStep)) ;
if (true) break;

case 56:
this.state = 45;
if ((this.printStep > 0 && _i <= this.printLimit) || (this.printStep < 0 && _i >= this.printLimit)) this.state = 17;
if (true) break;

case 57:
this.state = 56;
_i = ((int)(0 + _i + this.printStep)) ;
if (true) break;

case 62:
this.state = 52;
if (idIndex < idGroupLen) {
this.state = 51;
_id = (int)(BA.ObjectToNumber(idGroup.Get(idIndex)));}
if (true) break;

case 63:
this.state = 62;
idIndex++;
if (true) break;

default:
if (true) break;
}
            }
        } catch (Exception e) {
            // An exception outside a guarded block is rethrown to the caller. Inside one, it is
            // stored as the last exception and execution resumes at the handler state.
            if (this.catchState == 0) {
                throw e;
            }
            this.state = this.catchState;
            processBA.setLastException(e);
        }
    }
}
}
/**
 * Sets the process-wide defaults: port 9100, a poll interval of "10" seconds, prices hidden and
 * polling off. The timers and collections are created here but initialized in _service_create.
 */
public static String  _process_globals() throws Exception{
_apiurl = "https://orders.example/core/";
_orderscode = "";
_printerip = "";
_printerport = BA.NumberToString(9100);
_pollinterval = "10";
_showprices = anywheresoftware.b4a.keywords.Common.False;
_pollingenabled = anywheresoftware.b4a.keywords.Common.False;
_printer = new nortaren.shamstech.printermanager();
_timer = new anywheresoftware.b4a.objects.Timer();
_lastprintedorders = new anywheresoftware.b4a.objects.collections.Map();
_pendingorders = new anywheresoftware.b4a.objects.collections.List();
_reconnecttimer = new anywheresoftware.b4a.objects.Timer();
_isreconnecting = anywheresoftware.b4a.keywords.Common.False;
_printtimer = new anywheresoftware.b4a.objects.Timer();
_printinprogress = anywheresoftware.b4a.keywords.Common.False;
_currentorderdata = new anywheresoftware.b4a.objects.collections.Map();
// _currentorderdata ends up as a wrapper around null, not an initialized empty map.
_currentorderdata = (anywheresoftware.b4a.objects.collections.Map) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.collections.Map(), (java.util.Map)(anywheresoftware.b4a.keywords.Common.Null));
_currentorderids = new anywheresoftware.b4a.objects.collections.List();
return "";
}
/**
 * Parses a poll reply and queues each order not seen before. Every path that returns normally,
 * including the no-orders and API-error replies, calls _printpendingorder so earlier queued orders
 * still print. Any exception logs the raw JSON and ends processing of the rest of the reply.
 */
public static String  _processordersjson(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.Map _response = null;
anywheresoftware.b4a.objects.collections.List _orders = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _orderdata = null;
int _id = 0;
String _ordernumber = "";
String _imagefilename = "";
anywheresoftware.b4a.objects.collections.Map _orderwithimage = null;
try { _parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_json);
_response = new anywheresoftware.b4a.objects.collections.Map();
_response = _parser.NextObject();
// A show_prices value in the reply replaces the shared flag and is copied into every order below,
// where _createreceipttext reads it.
if (_response.ContainsKey((Object)("show_prices"))) { 
_showprices = BA.ObjectToBoolean(_response.Get((Object)("show_prices")));
 };
boolean _success = false;
_success = BA.ObjectToBoolean(_response.Get((Object)("success")));
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
String _message = "";
_message = BA.ObjectToString(_response.Get((Object)("message")));
if ((_message).equals("NO_ORDERS")) { 
anywheresoftware.b4a.keywords.Common.LogImpl("3983056","No new orders",0);
_printpendingorder();
if (true) return "";
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("3983060","API Error: "+_message,0);
_printpendingorder();
if (true) return "";
 };
 };
_orders = new anywheresoftware.b4a.objects.collections.List();
_orders.Initialize();
// data must be a JSON array. Each element is read below as a map with id and order_number keys.
_orders.setObject((java.util.List)(_response.Get((Object)("data"))));
if (_orders.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.LogImpl("3983068","No orders in data",0);
_printpendingorder();
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.LogImpl("3983073","Found "+BA.NumberToString(_orders.getSize())+" order(s) from server",0);
{
final int orderStep = 1;
final int orderLimit = (int) (_orders.getSize()-1);
_i = (int) (0) ;
for (;_i <= orderLimit ;_i = _i + orderStep ) {
_orderdata = new anywheresoftware.b4a.objects.collections.Map();
_orderdata.Initialize();
_orderdata.setObject((java.util.Map)(_orders.Get(_i)));
_id = (int) (BA.ObjectToNumber(_orderdata.Get((Object)("id"))));
_ordernumber = BA.ObjectToString(_orderdata.Get((Object)("order_number")));
// Storing the flag in the order map makes the receipt text follow the reply's setting for this
// order.
_orderdata.Put((Object)("show_prices"),(Object)(_showprices));
// image file name: order number without its first character, without dashes and without path separators
_imagefilename = _ordernumber.substring((int) (1),_ordernumber.length()).replace("-","").replace("/","").replace("\\","");
// The receipt image is rebuilt for every order in the reply, including ones already queued or
// printed, so the PNG file is overwritten on each poll. For example, order number "#12-34" gives
// the file name 1234.png. An empty order number makes substring throw, which ends the batch in the
// catch below.
_createreceiptimagesync(_createreceipttext(_orderdata),_imagefilename);
// An order is queued only if it is neither waiting in the queue nor recorded as printed; both
// checks go by order number.
if (anywheresoftware.b4a.keywords.Common.Not(_isorderpending(_ordernumber)) && anywheresoftware.b4a.keywords.Common.Not(_lastprintedorders.ContainsKey((Object)(_ordernumber)))) { 
_orderwithimage = new anywheresoftware.b4a.objects.collections.Map();
_orderwithimage.Initialize();
_orderwithimage.Put((Object)("id"),(Object)(_id));
_orderwithimage.Put((Object)("number"),(Object)(_ordernumber));
_orderwithimage.Put((Object)("data"),(Object)(_orderdata.getObject()));
_orderwithimage.Put((Object)("imageFile"),(Object)(_imagefilename+".png"));
_orderwithimage.Put((Object)("addedTime"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.getNow()));
_pendingorders.Add((Object)(_orderwithimage.getObject()));
anywheresoftware.b4a.keywords.Common.LogImpl("3983098","Added to queue: "+_ordernumber+" (ID: "+BA.NumberToString(_id)+")",0);
 };
 }
};
_printpendingorder();
// Trimming runs after the print call returns, which happens at the print routine's first Sleep or
// when it finishes.
_cleanoldorders();
 } 
       catch (Exception e52) {
			processBA.setLastException(e52);
anywheresoftware.b4a.keywords.Common.LogImpl("3983106","Error parsing JSON: "+anywheresoftware.b4a.keywords.Common.LastException(processBA).getMessage(),0);
anywheresoftware.b4a.keywords.Common.LogImpl("3983107","Raw: "+_json,0);
 };
return "";
}
/**
 * Tick handler of ReconnectTimer, every 2 seconds while enabled. It stops itself and releases
 * _isreconnecting once the printer reports that its reconnect attempt has finished, whatever the
 * result.
 */
public static String  _reconnecttimer_tick() throws Exception{
if (_printer._lastconnectiondone) { 
_reconnecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_isreconnecting = anywheresoftware.b4a.keywords.Common.False;
if (_printer._lastconnectionresult) { 
anywheresoftware.b4a.keywords.Common.LogImpl("3917510","Auto-reconnect successful",0);
 }else {
anywheresoftware.b4a.keywords.Common.LogImpl("3917512","Auto-reconnect failed",0);
 };
 };
return "";
}
/**
 * Maps null and any letter case of the text "null" to an empty string, because missing JSON fields
 * can arrive as either.
 */
public static String  _safestring(Object _obj) throws Exception{
if (_obj== null) { 
if (true) return "";};
String _s = "";
_s = BA.ObjectToString(_obj);
if ((_s.toLowerCase()).equals("null")) { 
if (true) return "";};
return _s;
}
public static String  _service_create() throws Exception{
_printer._initialize(processBA);
// The poll timer gets a 10-second interval here, but it stays disabled until _startpolling sets
// the real interval and enables it.
_timer.Initialize(processBA,"PollTimer",(long) (10000));
_lastprintedorders.Initialize();
_pendingorders.Initialize();
_currentorderids.Initialize();
_reconnecttimer.Initialize(processBA,"ReconnectTimer",(long) (2000));
_printtimer.Initialize(processBA,"PrintTimer",(long) (500));
return "";
}
/**
 * Turns off all timers, then drops both the Bluetooth and IP printer connections.
 */
public static String  _service_destroy() throws Exception{
_stoppolling();
_printer._disconnectbluetooth();
_printer._disconnectip();
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
// Takes the service out of the automatic foreground mode the helper may have applied when it
// started.
mostCurrent._service.StopAutomaticForeground();
return "";
}
/**
 * Stores the API settings, enables polling and polls once immediately rather than waiting for the
 * first tick.
 */
public static String  _startpolling(String _url,String _code,String _interval) throws Exception{
_apiurl = _url;
_orderscode = _code;
// An empty interval keeps the previous value, which starts as "10".
if ((_interval).equals("") == false) { 
_pollinterval = _interval;};
_pollingenabled = anywheresoftware.b4a.keywords.Common.True;
int _intervalms = 0;
// interval is given in seconds; never poll more often than every 5 seconds
_intervalms = (int) (anywheresoftware.b4a.keywords.Common.Max(Double.parseDouble(_pollinterval)*1000,5000));
// For example, "3" gives 3000, which is raised to 5000; "15" gives 15000. A non-numeric interval
// makes parseDouble throw after _pollingenabled has already been set to True.
_timer.setInterval((long) (_intervalms));
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.LogImpl("3589834","Polling started",0);
_pollfororders();
return "";
}
public static String  _stoppolling() throws Exception{
// Clearing the flag also makes any tick that is already queued return without polling.
_pollingenabled = anywheresoftware.b4a.keywords.Common.False;
_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_reconnecttimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_printtimer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.LogImpl("3655365","Polling stopped",0);
return "";
}
// Wraps text at word boundaries into lines of at most 24 characters.
public static anywheresoftware.b4a.objects.collections.List  _wraplinefast(String _text,int _maxpixelwidth,int _fontsize) throws Exception{
// The pixel width and font size arguments play no part in the result; wrapping is decided by
// string length alone.
anywheresoftware.b4a.objects.collections.List _result = null;
String[] _words = null;
String _currentline = "";
String _word = "";
String _testline = "";
_result = new anywheresoftware.b4a.objects.collections.List();
_result.Initialize();
int _maxcharsperline = (int) (24);
// Text of 24 characters or fewer is returned as a single line without being split.
if (_text.length()<=_maxcharsperline) { 
_result.Add((Object)(_text));
if (true) return _result;
 };
_words = anywheresoftware.b4a.keywords.Common.Regex.Split(" ",_text);
_currentline = "";
{
final String[] wordList = _words;
final int wordCount = wordList.length
;int wordIndex = 0;
;
// Words are added greedily. For example, "Chicken shawarma plate with extra garlic" becomes
// "Chicken shawarma plate" (22 characters) and "with extra garlic". A single word longer than 24
// characters, such as a separator run, stays unbroken on its own line.
for (; wordIndex < wordCount;wordIndex++){
_word = wordList[wordIndex];
_testline = "";
if (_currentline.length()>0) { 
_testline = _currentline+" "+_word;
 }else {
_testline = _word;
 };
if (_testline.length()<=_maxcharsperline) { 
_currentline = _testline;
 }else {
if (_currentline.length()>0) { 
_result.Add((Object)(_currentline));
 };
_currentline = _word;
 };
 }
};
// The last line being built is flushed here; the loop only adds a line when the next word
// overflows it.
if (_currentline.length()>0) { 
_result.Add((Object)(_currentline));
 };
return _result;
}
}
