/*
 * Drives a receipt printer over either a Bluetooth serial link or a TCP socket by writing raw
 * ESC/POS command bytes to whichever output stream is live. Connections are asynchronous: the
 * connect methods only start a link, and the Serial_Connected, BTInitTimer_Tick and
 * PrinterSocket_Connected handlers later fill in the stream and the connected flags. Most print
 * helpers first check _isconnected and then write through _getactiveoutputstream, which prefers
 * Bluetooth over IP when both are up. _printbitmap runs as a resumable state machine that scales
 * the image, packs it to one bit per pixel and streams it row by row as a GS v 0 raster.
 * _initialize must run before any other call.
 */
package nortaren.shamstech;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.util.HashMap;

public class printermanager extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table built once by loadHtSubs and shared by every instance, so reflection over
     * the class runs only for the first instance.
     */
    private static HashMap<String, java.lang.reflect.Method> htSubs;
    /**
     * The BA context is created only on the first call; every call then runs class_globals, which
     * resets all fields to their defaults.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "nortaren.shamstech.printermanager");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        // In shell mode the globals sub is invoked through reflection; otherwise it is raised as
        // the class_globals event.
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", printermanager.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

	    /**
	     * Each switch case is one step and state holds the next one. resume loops until a step
	     * returns, so the sub can pause at Sleep and continue later with its locals kept as
	     * fields. catchState names the step that handles an exception thrown in a guarded region,
	     * and 0 means there is no handler.
	     */
	    public static class ResumableSub_PrintBitmap extends BA.ResumableSub {
		public ResumableSub_PrintBitmap(nortaren.shamstech.printermanager parent,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp,int _w,int _h,boolean _invert) {
			this.parent = parent;
			this._bmp = _bmp;
			this._w = _w;
			this._h = _h;
			this._invert = _invert;
		}
		nortaren.shamstech.printermanager parent;
		anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
		int _targetwidth = 0;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _scaledbmp = null;
		float _scale = 0f;
		b4a.example.bitmapcreator _bc = null;
		/**
		 * Bytes per raster row: the width rounded up to whole bytes.
		 */
		int _bytesperrow = 0;
		byte[] _header = null;
		/**
		 * Bit masks indexed by pixel offset within a byte, most significant bit first, so pixel
		 * x+0 lands in bit 7.
		 */
		int[] _shifts = null;
		/**
		 * Reused for every row and sized to hold exactly _bytesperrow bytes.
		 */
		byte[] _buffer = null;
		int _y = 0;
		int _idx = 0;
		int _x = 0;
		int _b = 0;
		int _i = 0;
		int _c = 0;
		int _lum = 0;
		boolean _isdark = false;
		anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp;
		int _w;
		int _h;
		boolean _invert;
		/**
		 * Bounds and steps for the row, column and bit loops, stored as fields so they survive
		 * across states.
		 */
		int rowStep;
		int rowLimit;
		int columnStep;
		int columnLimit;
		int bitStep;
		int bitLimit;

		@Override
		public void resume(BA ba, Object[] result) throws Exception{

			while (true) {
				try {

				switch (state) {
					case -1:
						return;

					case 0:
this.state = 1;
if (true) break;

case 1:
this.state = 4;
// With no link up, state 3 ends the sub before any stream is fetched.
if (parent.__c.Not(parent._isconnected())) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent.__c.LogImpl("32818050","ERROR: Printer not connected!",0);
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = parent._getactiveoutputstream();
if (true) break;

case 5:
this.state = 8;
if (_out== null) { 
this.state = 7;
}if (true) break;

case 7:
this.state = 8;
parent.__c.LogImpl("32818056","ERROR: OutputStream not available!",0);
if (true) return ;
 if (true) break;

case 8:
this.state = 9;
_targetwidth = (int) (0);
if (true) break;

case 9:
this.state = 14;
// A paper size of 58 gives a target width of 384 pixels; any other value gives 576.
if (parent._papersize==58) { 
this.state = 11;
;}
else {
this.state = 13;
;}if (true) break;

case 11:
this.state = 14;
_targetwidth = (int) (384);
 if (true) break;

case 13:
this.state = 14;
_targetwidth = (int) (576);
 if (true) break;

case 14:
this.state = 15;
_scaledbmp = new anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper();
if (true) break;

case 15:
this.state = 26;
// When both _w and _h are nonzero the bitmap is resized within _w by _h, keeping its aspect ratio,
// and the paper width is ignored. If either is zero, the width is fitted to the paper instead.
if (_w!=0 && _h!=0) { 
this.state = 17;
}else {
this.state = 19;
}if (true) break;

case 17:
this.state = 26;
_scaledbmp = _bmp.Resize((float) (_w),(float) (_h),parent.__c.True);
 if (true) break;

case 19:
this.state = 20;
;
if (true) break;

case 20:
this.state = 25;
if (_bmp.getWidth()!=_targetwidth) { 
this.state = 22;
}else {
this.state = 24;
}if (true) break;

case 22:
this.state = 25;
// Example: a 768 by 1000 bitmap with target 384 gives scale 0.5 and a 384 by 500 result. A bitmap
// already at the target width is used as is in state 24.
_scale = (float) (_targetwidth/(double)_bmp.getWidth());
_scaledbmp = _bmp.Resize((float) (_targetwidth),(float) (_bmp.getHeight()*_scale),parent.__c.True);
 if (true) break;

case 24:
this.state = 25;
_scaledbmp = _bmp;
 if (true) break;

case 25:
this.state = 26;
;
 if (true) break;

case 26:
this.state = 29;
// A zero dimension ends the print here, before any byte is written.
if (_scaledbmp.getWidth()==0 || _scaledbmp.getHeight()==0) { 
this.state = 28;
;}if (true) break;

case 28:
this.state = 29;
parent.__c.LogImpl("32818081","ERROR: Invalid bitmap dimensions!",0);
if (true) return ;
 if (true) break;

case 29:
this.state = 30;
_bc = new b4a.example.bitmapcreator();
// BitmapCreator receives a copy of the scaled pixels so that _getcolor can read them one at a time
// below.
_bc._initialize(ba,_scaledbmp.getWidth(),_scaledbmp.getHeight());
_bc._copypixelsfrombitmap((anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.B4XViewWrapper.B4XBitmapWrapper(), (android.graphics.Bitmap)(_scaledbmp.getObject()))));
// Sleep hands control back to the caller, so _printbitmap returns before anything is sent. The
// runtime resumes about 50 ms later at state 74.
parent.__c.Sleep(parent.getActivityBA(),this,(int) (50));
this.state = 74;
return;
case 74:
this.state = 30;
// Rounds up: width 384 gives 391/8 = 48.875, truncated to 48, and width 385 gives 49. With a
// height of 300, the last two header bytes are 44 and 1.
_bytesperrow = (int) ((_bc._mwidth+7)/(double)8);
// GS v 0 raster image header: mode 0, width in bytes and height in dots, little endian
_header = new byte[]{(byte) (0x1d),(byte) (0x76),(byte) (0x30),(byte) (0),(byte) (parent.__c.Bit.And(_bytesperrow,(int) (255))),(byte) (parent.__c.Bit.ShiftRight(_bytesperrow,(int) (8))),(byte) (parent.__c.Bit.And(_bc._mheight,(int) (255))),(byte) (parent.__c.Bit.ShiftRight(_bc._mheight,(int) (8)))};
if (true) break;

case 30:
this.state = 35;
// Setting catchState to 34 before the header write sends any write exception to state 34, which
// logs it and ends the print with nothing more sent.
this.catchState = 34;
this.state = 32;
if (true) break;

case 32:
this.state = 35;
this.catchState = 34;
_out.WriteBytes(_header,(int) (0),_header.length);
_out.Flush();
 if (true) break;

case 34:
this.state = 35;
this.catchState = 0;
parent.__c.LogImpl("32818101","Error writing header: "+parent.__c.LastException(parent.getActivityBA()).getMessage(),0);
if (true) return ;
 if (true) break;

case 35:
this.state = 36;
this.catchState = 0;
_shifts = new int[]{128,64,32,16,8,4,2,(int) (1)};
_buffer = new byte[_bytesperrow];
if (true) break;

case 36:
this.state = 68;
this.rowStep = 1;
// Rows run from 0 to height minus 1. State 75 tests the bound, 76 advances y, and leaving the loop
// goes to state 68 for the final flush.
this.rowLimit = (int) (_bc._mheight-1);
_y = (int) (0) ;
this.state = 75;
if (true) break;

case 75:
this.state = 68;
if ((rowStep > 0 && _y <= rowLimit) || (rowStep < 0 && _y >= rowLimit)) this.state = 38;
if (true) break;

case 76:
this.state = 75;
_y = _y + rowStep ;
if (true) break;

case 38:
this.state = 39;
// _idx restarts at 0 so that each row fills the buffer from its first byte.
_idx = (int) (0);
if (true) break;

case 39:
this.state = 62;
// Columns advance 8 pixels per step and produce one output byte each, so a row 385 pixels wide
// produces 49 bytes.
this.columnStep = 8;
this.columnLimit = (int) (_bc._mwidth-1);
_x = (int) (0) ;
this.state = 77;
if (true) break;

case 77:
this.state = 62;
if ((columnStep > 0 && _x <= columnLimit) || (columnStep < 0 && _x >= columnLimit)) this.state = 41;
if (true) break;

case 78:
this.state = 77;
_x = _x + columnStep ;
if (true) break;

case 41:
this.state = 42;
// Each byte starts with all bits clear (blank); only dark pixels set bits.
_b = (int) (0);
if (true) break;

case 42:
this.state = 61;
this.bitStep = 1;
this.bitLimit = (int) (7);
_i = (int) (0) ;
this.state = 79;
if (true) break;

case 79:
this.state = 61;
if ((bitStep > 0 && _i <= bitLimit) || (bitStep < 0 && _i >= bitLimit)) this.state = 44;
if (true) break;

case 80:
this.state = 79;
_i = _i + bitStep ;
if (true) break;

case 44:
this.state = 45;
if (true) break;

case 45:
this.state = 60;
// In a row's last byte, offsets past the right edge are skipped and stay 0, which pads the row
// with blank dots.
if (_x+_i<_bc._mwidth) { 
this.state = 47;
}if (true) break;

case 47:
this.state = 48;
_c = _bc._getcolor((int) (_x+_i),_y);
// weighted luminance of the RGB channels
_lum = (int) ((parent.__c.Bit.And(parent.__c.Bit.ShiftRight(_c,(int) (16)),(int) (255))*30+parent.__c.Bit.And(parent.__c.Bit.ShiftRight(_c,(int) (8)),(int) (255))*59+parent.__c.Bit.And(_c,(int) (255))*11)/(double)100);
// Example: white 0xFFFFFF gives (255*30+255*59+255*11)/100 = 255, so it is not dark. Pure red
// 0xFF0000 gives 7650/100 = 76, which is below 140, so it is dark. The alpha byte is masked off.
_isdark = _lum<140;
if (true) break;

case 48:
this.state = 53;
// With _invert set the dark test is flipped, so light pixels print and dark ones stay blank.
if (_invert) { 
this.state = 50;
;}if (true) break;

case 50:
this.state = 53;
_isdark = parent.__c.Not(_isdark);
 if (true) break;

case 53:
this.state = 54;
;
if (true) break;

case 54:
this.state = 59;
if (_isdark) { 
this.state = 56;
;}if (true) break;

case 56:
this.state = 59;
// Adding the mask sets bit 7 minus _i; for example, dark pixels at offsets 0 and 7 give 128+1 =
// 129.
_b = (int) (_b+_shifts[_i]);
 if (true) break;

case 59:
this.state = 60;
;
 if (true) break;

case 60:
this.state = 80;
;
if (true) break;

case 61:
this.state = 78;
// Reached when the bit loop ends: the finished byte is stored and the column loop continues at
// state 78.
_buffer[_idx] = (byte) (_b);
_idx = (int) (_idx+1);
if (true) break;

case 62:
this.state = 67;
// Each row is written as soon as it is packed. A failed write jumps to state 66, which logs the
// row number and abandons the remaining rows.
this.catchState = 66;
this.state = 64;
if (true) break;

case 64:
this.state = 67;
this.catchState = 66;
// _idx equals _bytesperrow here, because the column loop runs once per output byte.
_out.WriteBytes(_buffer,(int) (0),_idx);
 if (true) break;

case 66:
this.state = 67;
this.catchState = 0;
parent.__c.LogImpl("32818130","Error writing row "+BA.NumberToString(_y)+": "+parent.__c.LastException(parent.getActivityBA()).getMessage(),0);
if (true) return ;
 if (true) break;

case 67:
this.state = 76;
this.catchState = 0;
;
 if (true) break;

case 68:
this.state = 73;
// The flush after the last row is guarded separately. A flush error is logged in state 72, and
// control then continues to state 73.
this.catchState = 72;
this.state = 70;
if (true) break;

case 70:
this.state = 73;
this.catchState = 72;
_out.Flush();
 if (true) break;

case 72:
this.state = 73;
this.catchState = 0;
parent.__c.LogImpl("32818138","Error flushing: "+parent.__c.LastException(parent.getActivityBA()).getMessage(),0);
 if (true) break;

case 73:
// State -1 makes any later resume return at once.
this.state = -1;
this.catchState = 0;
parent.__c.LogImpl("32818141","✅ Bitmap print sent ("+BA.NumberToString(_scaledbmp.getWidth())+"x"+BA.NumberToString(_scaledbmp.getHeight())+")",0);
 if (true) break;

            }
				}
				catch (Exception e0) {
					
// Exceptions raised outside a guarded region propagate to the caller. Inside one, the loop jumps
// to the handler state and records the exception so LastException can read it.
if (catchState == 0) {
    throw e0;
}
else {
    state = catchState;
ba.setLastException(e0);}
				}
        }
    }
}
public Common __c = null;
public anywheresoftware.b4a.objects.Serial _serial = null;
/**
 * Filled by _btinittimer_tick; _btconnected is set only after this stream has been obtained.
 */
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _btout = null;
public boolean _btconnected = false;
public anywheresoftware.b4a.objects.SocketWrapper _ipsocket = null;
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _ipout = null;
public boolean _ipconnected = false;
public String _printerip = "";
public int _printerport = 0;
/**
 * Set while an IP connect is pending, and it blocks a second connect or reconnect.
 * PrinterSocket_Connected or _disconnectip clears it.
 */
public boolean _isreconnecting = false;
/**
 * Compared with 58 in _printbitmap to choose the raster width.
 */
public int _papersize = 0;
public boolean _lastconnectionresult = false;
/**
 * _connectipwithcallback resets this flag and _lastconnectionresult to false;
 * PrinterSocket_Connected sets them once the attempt finishes.
 */
public boolean _lastconnectiondone = false;
public boolean _lastprintresult = false;
public boolean _lastprintdone = false;
public anywheresoftware.b4a.objects.Timer _btinittimer = null;
/**
 * True from the start of a Bluetooth connect until the stream is ready or the attempt fails.
 */
public boolean _isbtconnecting = false;
public nortaren.shamstech.main _main = null;
public nortaren.shamstech.starter _starter = null;
public nortaren.shamstech.httputils2service _httputils2service = null;
/**
 * The timer is switched off first so the 500 ms tick fires only once per connect. A tick that
 * arrives after a disconnect is ignored because _isbtconnecting is then false.
 */
public String  _btinittimer_tick() throws Exception{
_btinittimer.setEnabled(__c.False);
if (__c.Not(_isbtconnecting)) { 
if (true) return "";};
// Any failure leaves both flags false, so _isconnected reports no Bluetooth link.
try { _btout = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(_serial.getOutputStream())));
if (_btout== null) { 
__c.LogImpl("32162697","ERROR: Bluetooth OutputStream is null!",0);
_btconnected = __c.False;
_isbtconnecting = __c.False;
if (true) return "";
 };
if (__c.Not(_btout.IsInitialized())) { 
__c.LogImpl("32162704","ERROR: Bluetooth OutputStream not initialized!",0);
_btconnected = __c.False;
_isbtconnecting = __c.False;
if (true) return "";
 };
_btconnected = __c.True;
_isbtconnecting = __c.False;
__c.LogImpl("32162712","Bluetooth connected - OutputStream ready",0);
 } 
       catch (Exception e14) {
			ba.setLastException(e14);
__c.LogImpl("32162715","Failed to get Bluetooth output stream: "+__c.LastException(getActivityBA()).getMessage(),0);
_btconnected = __c.False;
_isbtconnecting = __c.False;
 };
return "";
}
public String  _centeralign() throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
// Returns silently when no link is up. Write exceptions are stored through setLastException and
// not reported to the caller; _leftalign, _cutpaper, _fullcut and _feedlines follow the same
// pattern.
if (__c.Not(_isconnected())) { 
if (true) return "";};
try { // ESC a 1: center justification
final byte[] _cmd = new byte[]{(byte) (0x1b),(byte) (0x61),(byte) (1)};
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out!= null) { 
_out.WriteBytes(_cmd,(int) (0),_cmd.length);
_out.Flush();
 };
 } 
       catch (Exception e27) {
			ba.setLastException(e27);};
return "";
}
/**
 * Sets every field to its starting value, with 9100 as the default port and 58 as the default
 * paper size.
 */
public String  _class_globals() throws Exception{
_serial = new anywheresoftware.b4a.objects.Serial();
_btout = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_btconnected = false;
_ipsocket = new anywheresoftware.b4a.objects.SocketWrapper();
_ipout = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_ipconnected = false;
_printerip = "";
_printerport = (int) (9100);
_isreconnecting = false;
_papersize = (int) (58);
_lastconnectionresult = false;
_lastconnectiondone = false;
_lastprintresult = false;
_lastprintdone = false;
_btinittimer = new anywheresoftware.b4a.objects.Timer();
_isbtconnecting = false;
return "";
}
/**
 * Drops any IP or Bluetooth link first, then starts an asynchronous connect. A true result only
 * means the attempt started; the outcome arrives in _serial_connected.
 */
public boolean  _connectbluetooth(String _macaddress) throws Exception{
try { _disconnectip();
_disconnectbluetooth();
// _initialize normally sets up _serial; it is initialized here only if that has not happened.
if (__c.Not(_serial.IsInitialized())) { 
_serial.Initialize("Serial");
 };
_isbtconnecting = __c.True;
_serial.Connect(ba,_macaddress);
if (true) return __c.True;
 } 
       catch (Exception e9) {
			ba.setLastException(e9);
__c.LogImpl("31966094","Bluetooth connect error: "+__c.LastException(getActivityBA()).getMessage(),0);
_isbtconnecting = __c.False;
if (true) return __c.False;
 };
return false;
}
/**
 * Starts an asynchronous IP connect with a 15000 ms timeout and returns at once;
 * _printersocket_connected later stores the outcome. A call made while another attempt is pending
 * is ignored and leaves the result flags untouched.
 */
public String  _connectipwithcallback(String _ip,int _port) throws Exception{
if (_isreconnecting) { 
__c.LogImpl("31769474","Connection already in progress",0);
if (true) return "";
 };
_printerip = _ip;
_printerport = _port;
_lastconnectiondone = __c.False;
_lastconnectionresult = __c.False;
// _disconnectip clears _isreconnecting, so the flag is set again after it.
_disconnectip();
_ipsocket.Initialize("PrinterSocket");
_isreconnecting = __c.True;
__c.LogImpl("31769489","Connecting to IP: "+_ip+":"+BA.NumberToString(_port),0);
_ipsocket.Connect(ba,_ip,_port,(int) (15000));
return "";
}
public String  _cutpaper() throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if (__c.Not(_isconnected())) { 
if (true) return "";};
try { // ESC m: partial cut
final byte[] _cutcmd = new byte[]{(byte) (0x1b),(byte) (0x6d)};
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out!= null) { 
_out.WriteBytes(_cutcmd,(int) (0),_cutcmd.length);
_out.Flush();
 };
 } 
       catch (Exception e29) {
			ba.setLastException(e29);};
return "";
}
/**
 * The flags are cleared first, so _isconnected reports false even if closing throws. Each close
 * has its own try, so one failure does not skip the other.
 */
public String  _disconnectbluetooth() throws Exception{
_btconnected = __c.False;
_isbtconnecting = __c.False;
_btinittimer.setEnabled(__c.False);
try { if (_serial.IsInitialized()) { 
_serial.Disconnect();
 };
 } 
       catch (Exception e8) {
			ba.setLastException(e8);};
try { if (_btout!= null && _btout.IsInitialized()) { 
_btout.Close();};
 } 
       catch (Exception e11) {
			ba.setLastException(e11);};
// Wrapping a null stream makes _btout's IsInitialized check fail until a new connect fills it.
_btout = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(__c.Null)));
return "";
}
/**
 * Closes the socket and stream, each in its own try, and clears _isreconnecting. _printerip and
 * _printerport are kept so that _reconnectip can reuse them.
 */
public String  _disconnectip() throws Exception{
_ipconnected = __c.False;
try { if (_ipsocket!= null && _ipsocket.IsInitialized() && _ipsocket.getConnected()) { 
_ipsocket.Close();};
 } 
       catch (Exception e8) {
			ba.setLastException(e8);
__c.LogImpl("32359304","DisconnectIP socket close error: "+__c.LastException(getActivityBA()).getMessage(),0);
 };
try { if (_ipout!= null && _ipout.IsInitialized()) { 
_ipout.Close();};
 } 
       catch (Exception e13) {
			ba.setLastException(e13);};
_ipout = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(__c.Null)));
_isreconnecting = __c.False;
__c.LogImpl("32359314","IP disconnected",0);
return "";
}
public String  _feedlines(int _lines) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if (__c.Not(_isconnected())) { 
if (true) return "";};
try { _out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out!= null) { 
{
final int feedStep = 1;
final int feedLimit = _lines;
// Writes one LF byte per line. For _lines of 0 or less the body never runs, but the stream is
// still flushed.
for (int _i = (int) (1); (feedStep > 0 && _i <= feedLimit) || (feedStep < 0 && _i >= feedLimit); _i = ((int)(0 + _i + feedStep)) ) {
_out.WriteBytes(new byte[]{(byte) (10)},(int) (0),(int) (1));
 }
};
_out.Flush();
 };
 } 
       catch (Exception e32) {
			ba.setLastException(e32);};
return "";
}
public String  _fullcut() throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if (__c.Not(_isconnected())) { 
if (true) return "";};
try { // GS V 0: full cut
final byte[] _cutcmd = new byte[]{(byte) (0x1d),(byte) (0x56),(byte) (0)};
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out!= null) { 
_out.WriteBytes(_cutcmd,(int) (0),_cutcmd.length);
_out.Flush();
 };
 } 
       catch (Exception e29) {
			ba.setLastException(e29);};
return "";
}
/**
 * Bluetooth wins when both links are up. With neither link up, the result is a wrapper around a
 * null stream, not a Java null.
 */
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper  _getactiveoutputstream() throws Exception{
if (_btconnected && _btout!= null && _btout.IsInitialized()) { 
if (true) return _btout;
 };
if (_ipconnected && _ipout!= null && _ipout.IsInitialized()) { 
if (true) return _ipout;
 };
if (true) return (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(__c.Null)));
return null;
}
/**
 * Same selection as _getactiveoutputstream.
 */
public anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper  _getoutputstream() throws Exception{
if (_btconnected && _btout!= null && _btout.IsInitialized()) { 
if (true) return _btout;
 };
if (_ipconnected && _ipout!= null && _ipout.IsInitialized()) { 
if (true) return _ipout;
 };
if (true) return (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(__c.Null)));
return null;
}
/**
 * Starts from an empty initialized map, so an error from GetPairedDevices still returns an empty
 * map.
 */
public anywheresoftware.b4a.objects.collections.Map  _getpaireddevices() throws Exception{
anywheresoftware.b4a.objects.collections.Map _m = null;
_m = new anywheresoftware.b4a.objects.collections.Map();
_m.Initialize();
try { _m = _serial.GetPairedDevices();
 } 
       catch (Exception e4) {
			ba.setLastException(e4);
__c.LogImpl("31900551","Error getting paired devices: "+__c.LastException(getActivityBA()).getMessage(),0);
 };
if (true) return _m;
return null;
}
/**
 * Builds the BA context and runs class_globals. It then sets up the serial port, the 500 ms
 * Bluetooth timer and the socket under the prefixes Serial, BTInitTimer and PrinterSocket, which
 * route their events to the matching handlers here.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
_serial.Initialize("Serial");
_btinittimer.Initialize(ba,"BTInitTimer",(long) (500));
if (__c.Not(_ipsocket.IsInitialized())) { 
_ipsocket.Initialize("PrinterSocket");
 };
return "";
}
/**
 * Same test as the Bluetooth half of _isconnected.
 */
public boolean  _isbluetoothready() throws Exception{
if (__c.Not(_btconnected)) { 
if (true) return __c.False;};
if (_btout== null) { 
if (true) return __c.False;};
if (__c.Not(_btout.IsInitialized())) { 
if (true) return __c.False;};
if (true) return __c.True;
return false;
}
/**
 * A link counts only when its connected flag is set and its stream is initialized.
 */
public boolean  _isconnected() throws Exception{
if (_btconnected && _btout!= null && _btout.IsInitialized()) { 
if (true) return __c.True;
 };
if (_ipconnected && _ipout!= null && _ipout.IsInitialized()) { 
if (true) return __c.True;
 };
if (true) return __c.False;
return false;
}
public String  _leftalign() throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
if (__c.Not(_isconnected())) { 
if (true) return "";};
try { // ESC a 0: left justification
final byte[] _cmd = new byte[]{(byte) (0x1b),(byte) (0x61),(byte) (0)};
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out!= null) { 
_out.WriteBytes(_cmd,(int) (0),_cmd.length);
_out.Flush();
 };
 } 
       catch (Exception e27) {
			ba.setLastException(e27);};
return "";
}
/**
 * Starts the resumable print and returns at its first Sleep. Errors are only logged and nothing is
 * returned.
 */
public void  _printbitmap(anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _bmp,int _w,int _h,boolean _invert) throws Exception{
ResumableSub_PrintBitmap rsub = new ResumableSub_PrintBitmap(this,_bmp,_w,_h,_invert);
rsub.resume(ba, null);
}
/**
 * Handler for the PrinterSocket Connected event. It clears the pending flag and records the
 * outcome first, then marks IP as connected only if the socket's stream can be wrapped.
 */
public String  _printersocket_connected(boolean _success) throws Exception{
_isreconnecting = __c.False;
_lastconnectiondone = __c.True;
_lastconnectionresult = _success;
if (_success) { 
try { _ipout = (anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper) (anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper(), (java.io.OutputStream)(_ipsocket.getOutputStream())));
if (_ipout== null) { 
__c.LogImpl("31835018","ERROR: OutputStream is null!",0);
_ipconnected = __c.False;
_lastconnectionresult = __c.False;
if (true) return "";
 };
_ipconnected = __c.True;
__c.LogImpl("31835025","IP Connected successfully",0);
 } 
       catch (Exception e14) {
			ba.setLastException(e14);
__c.LogImpl("31835028","Failed to get output stream: "+__c.LastException(getActivityBA()).getMessage(),0);
_ipconnected = __c.False;
_lastconnectionresult = __c.False;
 };
 }else {
__c.LogImpl("31835033","IP Connection failed",0);
_ipconnected = __c.False;
_lastconnectionresult = __c.False;
 };
return "";
}
/**
 * Does not check _isconnected and reports failure through its return value. ESC @ resets the
 * printer, ESC a 1 centers the text, the text is sent as UTF-8 and ESC m cuts, with each part
 * flushed separately.
 */
public boolean  _printtestpagesync(String _message) throws Exception{
anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _out = null;
String _content = "";
String _connectiontype = "";
byte[] _b = null;
_out = new anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper();
_out = _getactiveoutputstream();
if (_out== null) { 
__c.LogImpl("32424835","ERROR: OutputStream not available",0);
if (true) return __c.False;
 };
try { // ESC @: initialize printer
_out.WriteBytes(new byte[]{(byte) (0x1b),(byte) (0x40)},(int) (0),(int) (2));
_out.Flush();
_out.WriteBytes(new byte[]{(byte) (0x1b),(byte) (0x61),(byte) (1)},(int) (0),(int) (3));
_out.Flush();
_connectiontype = "IP";
// BT is reported whenever the Bluetooth flag is set; otherwise IP is reported.
if (_btconnected) { 
_connectiontype = "BT";};
_content = "TEST PRINT SUCCESSFUL!"+__c.CRLF+"DEMOSHOP Printer Connected"+__c.CRLF+"Type: "+_connectiontype+__c.CRLF+"Time: "+__c.DateTime.Time(__c.DateTime.getNow());
_b = _content.getBytes("UTF-8");
_out.WriteBytes(_b,(int) (0),_b.length);
_out.Flush();
_out.WriteBytes(new byte[]{(byte) (0x1b),(byte) (0x6d)},(int) (0),(int) (2));
_out.Flush();
__c.LogImpl("32424863","Test print sent successfully via "+_connectiontype,0);
if (true) return __c.True;
 } 
       catch (Exception e23) {
			ba.setLastException(e23);
__c.LogImpl("32424866","PrintTestPageSync error: "+__c.LastException(getActivityBA()).getMessage(),0);
if (true) return __c.False;
 };
return false;
}
public String  _reconnectip() throws Exception{
if (_isreconnecting) { 
if (true) return "";};
// There is nothing to reconnect to until _connectipwithcallback or _setipconnection has stored an
// address.
if ((_printerip).equals("")) { 
if (true) return "";};
_isreconnecting = __c.True;
__c.LogImpl("32228229","Attempting to reconnect to "+_printerip+":"+BA.NumberToString(_printerport),0);
_disconnectip();
// DisconnectIP clears the flag, so mark the reconnect as in progress again
_isreconnecting = __c.True;
_ipsocket.Initialize("PrinterSocket");
_ipsocket.Connect(ba,_printerip,_printerport,(int) (15000));
return "";
}
/**
 * Handler for the Serial Connected event. On success the stream is not fetched here but by the
 * timer tick that this enables.
 */
public String  _serial_connected(boolean _success) throws Exception{
_isbtconnecting = __c.True;
if (_success) { 
__c.LogImpl("32097156","Bluetooth connected, waiting for stream...",0);
_btinittimer.setEnabled(__c.True);
 }else {
__c.LogImpl("32097160","Bluetooth connection failed",0);
_btconnected = __c.False;
_isbtconnecting = __c.False;
 };
return "";
}
/**
 * Adopts a socket and stream connected elsewhere. The old IP link is closed first, then the given
 * ones are stored and marked connected without checking that they are open.
 */
public String  _setipconnection(anywheresoftware.b4a.objects.SocketWrapper _socket,anywheresoftware.b4a.objects.streams.File.OutputStreamWrapper _output,String _ip,int _port) throws Exception{
_disconnectip();
_ipconnected = __c.True;
_ipout = _output;
_ipsocket = _socket;
_printerip = _ip;
_printerport = _port;
_isreconnecting = __c.False;
__c.LogImpl("32293768","=== IP connection set: "+_ip+":"+BA.NumberToString(_port)+" ===",0);
return "";
}
/**
 * Records the sender and returns SubNotFound for every name, so no sub is reached through this
 * delegate path.
 */
@Override
public Object callSub(String method, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
